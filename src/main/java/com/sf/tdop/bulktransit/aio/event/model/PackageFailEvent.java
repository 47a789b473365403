/*
 * Packing-failure event that only hands a code and message up to MsgEvent.
 */
package com.sf.tdop.bulktransit.aio.event.model;

public class PackageFailEvent extends MsgEvent {

	public PackageFailEvent() {
		
	}
	public PackageFailEvent(int code, String msg) {
		super(code, msg);
	}
	
}
