/*
 * Event for a repeated waybill, naming the waybill and the cell it belongs to; both are set in the
 * constructor and can be changed with setters.
 */
package com.sf.tdop.bulktransit.aio.event.model;

public class DeleteRepeatedWaybillEvent extends MsgEvent{
	private	String 			waybill;
	private int cell;
	
	public DeleteRepeatedWaybillEvent(String waybill, int cell) {
		this.waybill = waybill;
		this.cell = cell;
	}
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	public int getCell() {
		return cell;
	}
	public void setCell(int cell) {
		this.cell = cell;
	}

	@Override
	public String toString() {
		// Only the waybill is printed, so the cell does not show up in logged text.
		return String.format("waybill=%s", waybill);
	}
}
