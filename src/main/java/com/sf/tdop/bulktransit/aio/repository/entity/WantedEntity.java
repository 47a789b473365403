/*
 * Holds one wanted-item record: the waybill and package numbers, a data type code, and department,
 * employee and city codes. It also holds a weight, an info text and a creation time.
 */
package com.sf.tdop.bulktransit.aio.repository.entity;

/**
 * 通缉件信息，createTime 为毫秒时间戳
 */
public class WantedEntity {
	/**
	 * Boxed, so it can be null before the record has an id; the primitive fields default to 0 or
	 * 0.0 instead.
	 */
	private Integer id;
	private String waybillNo;
	private String packageNo;
	/**
	 * A bare int code; its meaning is not defined in this class.
	 */
	private int dataType;
	private String deptCode;
	private String empCode;
	private String cityCode;
	/**
	 * Defaults to 0.0 when unset, which cannot be told apart from a real zero weight.
	 */
	private double weight;
	private String info;
	private long createTime;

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

	public String getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(String packageNo) {
		this.packageNo = packageNo;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getEmpCode() {
		return empCode;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
