/*
 * Runs once the application has initialized. It loads the configuration first, and an IOException
 * from that load is only logged, so startup continues either way. It then logs the version and the
 * device number. Last, it hands shortcut creation to TaskUtils.run, and any exception raised there
 * is logged inside the task and goes no further.
 */
package com.sf.tdop.bulktransit.aio.listener;

import com.sf.tdop.ascs.framework.spring.annotation.Listener;
import com.sf.tdop.ascs.framework.spring.context.listener.event.AfterInitializeApplicationEvent;
import com.sf.tdop.ascs.framework.support.util.TaskUtils;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.util.ShutcutUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;

@Listener
public class AfterInitializeApplicationListener implements ApplicationListener<AfterInitializeApplicationEvent> {
	private static final Logger logger = LoggerFactory.getLogger(AfterInitializeApplicationListener.class);
	
	/**
	 * The injected version is used twice: it is logged, and it is passed to the shortcut creation.
	 */
	@Value("${spring.application.version}")
	private String version;
	
	private final Configuration configuration;

	@Autowired
	public AfterInitializeApplicationListener(final Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void onApplicationEvent(final AfterInitializeApplicationEvent event) {
		initConfiguration();
		
		logger.info("Version: {}", version);
		// This read happens after the configuration load has been tried; if the load failed, the
		// log shows whatever value Configuration holds at that point.
		logger.info("Device No.: {}", Configuration.getDeviceNo());

		// 创建快捷方式
		TaskUtils.run(() -> {
			// Catching Exception keeps a failed shortcut from escaping the task, so the failure
			// shows only in the log.
			try {
				ShutcutUtils.create(version);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		});
	}
	
	private void initConfiguration() {
		try {
			configuration.init();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

}
