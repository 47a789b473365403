/*
 * Runs before shutdown. It looks up every Shutdownable bean in the Spring context and calls
 * shutdown on each one, in the map's iteration order. It then logs completion and shuts down the
 * script repository last. If one shutdown call throws, the loop stops, so the remaining services
 * and the repository are not shut down and the exception propagates.
 */
package com.sf.tdop.bulktransit.aio.listener;

import com.sf.tdop.ascs.framework.spring.annotation.Listener;
import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;
import com.sf.tdop.ascs.framework.spring.context.listener.event.BeforeShutdownApplicationEvent;
import com.sf.tdop.ascs.framework.support.Shutdownable;
import com.sf.tdop.bulktransit.aio.repository.ScriptRepository;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;

@Listener
public class BeforeShutdownApplicationListener implements ApplicationListener<BeforeShutdownApplicationEvent> {	
	private static final Logger logger = LoggerFactory.getLogger(BeforeShutdownApplicationListener.class);

	@Autowired
	private ScriptRepository scriptRepository;

	@Override
	public void onApplicationEvent(final BeforeShutdownApplicationEvent event) {
		// 关闭所有可关闭的服务
		Map<String, Shutdownable> services = ApplicationContext.getSpring().getBeansOfType(Shutdownable.class);
		
		// The null check only guards against a missing map; an empty map simply logs zero
		// services.
		if (services != null) {
			logger.debug("{} service need to Shutdown. ", services.size());
			services.forEach((k, v) -> {
				logger.debug("shutdown " + v.getClass().getName() + " ...");
				v.shutdown();
			});	
		}
		logger.info("Closed SfGather service.");
		scriptRepository.shutdown();
	}
}
