/*
 * Event for a dropped item, holding the waybill, its cell and an int flag; all three are set in
 * the constructor and stay changeable through setters.
 */
package com.sf.tdop.bulktransit.aio.event.model;

public class DroppedEvent extends MsgEvent{
	private String 						waybill;
	private int 						cell;
	private int 						flag;

	public DroppedEvent(String waybill, int cell, int flag) {
		this.waybill = waybill;
		this.cell = cell;
		this.flag = flag;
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

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		// The cell is printed under the label gird, and the text ends in a space, e.g.
		// "waybill=A1, gird=3, flag=1 ".
		return String.format("waybill=%s, gird=%d, flag=%d ", waybill, cell, flag);
	}
	
	
}
