/*
 * Packing-completion record holding a grid number, a quantity and a package number. Unlike the
 * other event classes in this package it does not extend MsgEvent. It has an empty constructor as
 * well as a full one, so it can be built blank and filled through the setters.
 */
package com.sf.tdop.bulktransit.aio.event.model;

public class PackageCompletedEvent {
	private 			int							grid;				/**格口号*/
	private 			int							quantity;			/**装袋数量*/
	private				String						packageNo;			/**包号*/

	public PackageCompletedEvent() {
	}

	public PackageCompletedEvent(int grid, int quantity, String packageNo) {
		this.grid = grid;
		this.quantity = quantity;
		this.packageNo = packageNo;
	}

	public int getGrid() {
		return grid;
	}

	public void setGrid(int grid) {
		this.grid = grid;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(String packageNo) {
		this.packageNo = packageNo;
	}

	@Override
	public String toString() {
		// The quantity is printed under the label position, e.g. grid 5, quantity 12 and package
		// P1 give "grid=5, position=12, packageNo=P1".
		return String.format("grid=%d, position=%d, packageNo=%s", grid, quantity, packageNo);
	}
	
	
}
