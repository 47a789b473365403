/*
 * Reacts to the client view finishing its initialization by refreshing the print service.
 */
package com.sf.tdop.bulktransit.aio.listener;

import com.sf.tdop.ascs.framework.spring.annotation.Listener;
import com.sf.tdop.ascs.framework.spring.context.listener.event.AfterInitializeClientViewEvent;
import com.sf.tdop.ascs.framework.support.util.TaskUtils;
import com.sf.tdop.bulktransit.aio.service.PrintService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;

@Listener
public class AfterInitializeClientViewListener implements ApplicationListener<AfterInitializeClientViewEvent> {
	private final PrintService printService;
	
	@Autowired
	public AfterInitializeClientViewListener(final PrintService printService) {
		this.printService = printService;
	}

	@Override
	public void onApplicationEvent(final AfterInitializeClientViewEvent event) {
		// The refresh is passed as a method reference to TaskUtils.run, so this handler only
		// schedules it and does not wait for the result.
		TaskUtils.run(printService::refresh);
	}

}
