/*
 * Stand-in for the maker's framework class of the same name (not served anywhere), written from
 * the project's calls (Application, listeners, AioClient, SortingController,
 * ClosePrimaryStageEventHandler).
 */
package com.sf.tdop.ascs.framework.spring.context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.GenericApplicationListenerAdapter;
import org.springframework.core.ResolvableType;

/**
 * 事件入口：Spring 启动前注册的监听器，以及 Spring 上下文中的监听器，都经这里收到事件。
 */
public final class ApplicationContext {

	private static final List<ApplicationListener<?>> LISTENERS = new CopyOnWriteArrayList<>();

	private static volatile org.springframework.context.ApplicationContext spring;

	private ApplicationContext() {
	}

	/**
	 * 注册 Spring 之外的监听器（Spring 上下文创建前即可使用）
	 */
	public static void addListener(ApplicationListener<?> listener) {
		LISTENERS.add(listener);
	}

	/**
	 * 发布事件：先交给注册的监听器，Spring 上下文已创建时再在上下文中发布
	 */
	public static void onApplicationEvent(ApplicationEvent event) {
		ResolvableType eventType = ResolvableType.forInstance(event);
		for (ApplicationListener<?> listener : LISTENERS) {
			GenericApplicationListenerAdapter adapter = new GenericApplicationListenerAdapter(listener);
			if (adapter.supportsEventType(eventType)) {
				adapter.onApplicationEvent(event);
			}
		}
		if (spring != null) {
			spring.publishEvent(event);
		}
	}

	public static org.springframework.context.ApplicationContext getSpring() {
		return spring;
	}

	public static void setSpring(org.springframework.context.ApplicationContext applicationContext) {
		spring = applicationContext;
	}
}
