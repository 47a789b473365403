/*
 * Stand-in for the maker's framework event of the same name (not served anywhere), written from
 * the project's calls.
 */
package com.sf.tdop.ascs.framework.spring.context.listener.event;

import org.springframework.context.ApplicationEvent;

/**
 * 程序关闭前
 */
public class BeforeShutdownApplicationEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	public BeforeShutdownApplicationEvent() {
		super(BeforeShutdownApplicationEvent.class);
	}
}
