/*
 * Runs before the application initializes. It installs a logging default handler for uncaught
 * exceptions first, so failures in the later steps reach the log. On a workstation it turns on
 * advanced Netty leak detection. It then logs the process ID and all system properties, and
 * overwrites resource files and then the application properties. An IOException from either
 * overwrite step is logged and swallowed.
 */
package com.sf.tdop.bulktransit.aio.listener;

import com.sf.tdop.ascs.framework.spring.context.listener.event.BeforeInitializeApplicationEvent;
import com.sf.tdop.bulktransit.aio.Environment;
import com.sf.tdop.bulktransit.aio.util.ProcessUtils;
import com.sf.tdop.bulktransit.aio.util.ResourceUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;

public class BeforeInitializeApplicationListener implements ApplicationListener<BeforeInitializeApplicationEvent> {

	private static final Logger logger = LoggerFactory.getLogger(BeforeInitializeApplicationListener.class);

	@Override
	public void onApplicationEvent(BeforeInitializeApplicationEvent event) {
		golbalExceptionHandler();
		
		if (Environment.current() == Environment.WORKSTATION) {
			// Netty reads this system property when it sets up leak detection, so it must be set
			// before any Netty buffers are used.
			System.setProperty("io.netty.leakDetectionLevel", "advanced");
		}
		
		logger.info("Process ID: {}", ProcessUtils.getMyProcessId());
		logger.info("{}", System.getProperties());
		
    	try {
			// If coverFiles throws, coverApplicationProperties is skipped, because both calls
			// share one try block.
			ResourceUtils.coverFiles();
			ResourceUtils.coverApplicationProperties();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 全局异常捕获
	 */
	private void golbalExceptionHandler() {
		// The handler already installed is captured here so the new one can chain to it.
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler handler = (t, e) -> {
			logger.error(String.format("Thread ID:%s, Thread Name:%s, Exception:%s", t.getId(), t.getName(), e.getMessage()), e);
			// The exception is logged first and then passed on to the earlier handler, so its
			// behaviour is kept; when there was none, the exception is only logged.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(t, e);
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

}
