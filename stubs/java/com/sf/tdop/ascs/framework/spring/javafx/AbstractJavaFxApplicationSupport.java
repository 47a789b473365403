/*
 * Stand-in for the maker's framework class of the same name (not served anywhere), written from
 * the project's calls in com.sf.tdop.bulktransit.aio.Application.
 */
package com.sf.tdop.ascs.framework.spring.javafx;

import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;

import javafx.application.Application;
import javafx.stage.Stage;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * JavaFX 程序与 Spring Boot 上下文的桥接：start 时创建应用类的 Spring 上下文并注入应用实例，stop 时关闭上下文。
 */
public abstract class AbstractJavaFxApplicationSupport extends Application {

	private static String[] savedArgs = new String[0];

	private ConfigurableApplicationContext context;

	public static void launch(Class<? extends Application> appClass, String... args) {
		savedArgs = args;
		Application.launch(appClass, args);
	}

	/**
	 * 创建 Spring 上下文；子类在后台线程（而非 FX 线程）调用，界面不会被阻塞。
	 */
	@Override
	public void start(Stage primaryStage) throws Exception {
		context = new SpringApplicationBuilder(getClass()).headless(false).run(savedArgs);
		ApplicationContext.setSpring(context);
		// 应用实例由 JavaFX 创建，不是 Spring 的 Bean，这里补上依赖注入
		context.getAutowireCapableBeanFactory().autowireBean(this);
	}

	@Override
	public void stop() throws Exception {
		super.stop();
		if (context != null) {
			context.close();
		}
	}
}
