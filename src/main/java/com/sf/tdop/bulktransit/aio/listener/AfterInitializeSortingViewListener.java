/*
 * Listener registered for the sorting-view initialization event; its handler body is empty, so the
 * event has no effect here.
 */
package com.sf.tdop.bulktransit.aio.listener;

import com.sf.tdop.ascs.framework.spring.annotation.Listener;
import com.sf.tdop.ascs.framework.spring.context.listener.event.AfterInitializeSortingViewEvent;

import org.springframework.context.ApplicationListener;

@Listener
public class AfterInitializeSortingViewListener implements ApplicationListener<AfterInitializeSortingViewEvent> {

	@Override
	public void onApplicationEvent(AfterInitializeSortingViewEvent event) {
	}
}
