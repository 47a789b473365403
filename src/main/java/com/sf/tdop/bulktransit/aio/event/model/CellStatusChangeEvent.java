/*
 * Carries a grid status change as an event: the cell number, the waybills in it and the new
 * status. It also carries a return code from MsgEvent, with an empty message.
 */
package com.sf.tdop.bulktransit.aio.event.model;

/**
 * 格口状态改变事件：格口、运单号和新的状态(锁格 1)
 */
public class CellStatusChangeEvent extends MsgEvent {
	private int cell;
	/**
	 * The array is stored and returned as given, so the caller and the event share it.
	 */
	private String[] waybills;
	private int status;

	public CellStatusChangeEvent(int cell, int code, String[] waybills, int status) {
		super(code, "");
		this.cell = cell;
		this.waybills = waybills;
		this.status = status;
	}

	public int getCell() {
		return cell;
	}

	public void setCell(int cell) {
		this.cell = cell;
	}

	public String[] getWaybills() {
		return waybills;
	}

	public void setWaybills(String[] waybills) {
		this.waybills = waybills;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
