/*
 * Event with no data of its own: code stays 0 and msg null.
 */
package com.sf.tdop.bulktransit.aio.event.model;

/**
 * 开始建包事件
 */
public class PackageEvent extends MsgEvent {

	public PackageEvent() {
	}
}
