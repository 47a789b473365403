/*
 * Row shape for the number of items in one grid under one sorting tag. Its fields match GridInfo
 * one for one.
 */
package com.sf.tdop.bulktransit.aio.repository.entity;

/**
 * 格口按分拣标签聚合的件数
 */
public class GridInfoEntity {
	private int gridId;
	private String sortingTag;
	private int quantity;

	public int getGridId() {
		return gridId;
	}

	public void setGridId(int gridId) {
		this.gridId = gridId;
	}

	public String getSortingTag() {
		return sortingTag;
	}

	public void setSortingTag(String sortingTag) {
		this.sortingTag = sortingTag;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
