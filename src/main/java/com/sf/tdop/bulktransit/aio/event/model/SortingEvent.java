/*
 * Sorting event holding a waybill and its candidate cells, with the code passed up to MsgEvent.
 */
package com.sf.tdop.bulktransit.aio.event.model;

public class SortingEvent extends MsgEvent {
	/**
	 * The fields are protected, so subclasses can read and write them directly.
	 */
	protected String waybill;
	protected Integer[] cells;
	
	public SortingEvent() {
		super();
	}
	
	/**
	 * The message is always the empty string, and the cells array is kept exactly as passed in,
	 * not copied.
	 */
	public SortingEvent(String waybill, int code, Integer[] cells) {
		super(code, "");
		this.waybill = waybill;
		this.cells = cells;
	}
	
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	public Integer[] getCells() {
		return cells;
	}
	public void setCells(Integer[] cells) {
		this.cells = cells;
	}
}
