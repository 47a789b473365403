/*
 * Stand-in for the maker's framework event of the same name (not served anywhere), written from
 * the project's calls.
 */
package com.sf.tdop.ascs.framework.spring.context.listener.event;

import org.springframework.context.ApplicationEvent;

/**
 * 主界面初始化后
 */
public class AfterInitializeClientViewEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public AfterInitializeClientViewEvent() {
		super(AfterInitializeClientViewEvent.class);
	}
}
