/*
 * Holds one dropped-item row of grid_package_tbl: the waybill, the grid it fell into and its
 * position, and depot and production codes. It also holds the package name, code and number, the
 * sorting tag, push flag and schedule type, and the operate and drop times. The grid is kept in a
 * set, but a stored row has exactly one grid, which getFirstCell reads back.
 */
package com.sf.tdop.bulktransit.aio.repository.entity;

import java.sql.Timestamp;
import java.util.Set;

/**
 * 格口落袋数据(grid_package_tbl)，一行只存一个格口
 */
public class GridPackageEntity {
	private Integer id;
	private String waybillNo;
	/**
	 * Set of grid numbers that holds a single element for a stored row; code that needs a plain
	 * grid number should use getFirstCell.
	 */
	private Set<Integer> cells;
	private Integer position;
	private String transitDepotNo;
	private String productionCode;
	private String packageName;
	private String packageCode;
	private String packageNo;
	private String sortingTag;
	/**
	 * Primitive long, so an unset push flag reads as 0, never null.
	 */
	private long pushFlag;
	private String scheduleType;
	/**
	 * java.sql.Timestamp values, unlike the long millisecond times of the other entities, so both
	 * may be null.
	 */
	private Timestamp operateTm;
	private Timestamp droppedTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getWaybillNo() {
		return waybillNo;
	}

	public void setWaybillNo(String waybillNo) {
		this.waybillNo = waybillNo;
	}

	public Set<Integer> getCells() {
		return cells;
	}

	public void setCells(Set<Integer> cells) {
		this.cells = cells;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getTransitDepotNo() {
		return transitDepotNo;
	}

	public void setTransitDepotNo(String transitDepotNo) {
		this.transitDepotNo = transitDepotNo;
	}

	public String getProductionCode() {
		return productionCode;
	}

	public void setProductionCode(String productionCode) {
		this.productionCode = productionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageCode() {
		return packageCode;
	}

	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}

	public String getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(String packageNo) {
		this.packageNo = packageNo;
	}

	public String getSortingTag() {
		return sortingTag;
	}

	public void setSortingTag(String sortingTag) {
		this.sortingTag = sortingTag;
	}

	public long getPushFlag() {
		return pushFlag;
	}

	public void setPushFlag(long pushFlag) {
		this.pushFlag = pushFlag;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public Timestamp getOperateTm() {
		return operateTm;
	}

	public void setOperateTm(Timestamp operateTm) {
		this.operateTm = operateTm;
	}

	public Timestamp getDroppedTime() {
		return droppedTime;
	}

	public void setDroppedTime(Timestamp droppedTime) {
		this.droppedTime = droppedTime;
	}

	/**
	 * 第一个格口；数据库中一行只存这一个格口
	 */
	public int getFirstCell() {
		// Takes the first element from the set's iterator. An empty set throws
		// NoSuchElementException and a null set throws NullPointerException. If the set holds more
		// than one grid, which one comes back depends on the set's iteration order.
		return cells.iterator().next();
	}
}
