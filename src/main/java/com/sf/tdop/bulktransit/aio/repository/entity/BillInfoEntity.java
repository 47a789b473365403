/*
 * Plain holder for one waybill record: its number, a des text, a type code, and creation and
 * modification times.
 */
package com.sf.tdop.bulktransit.aio.repository.entity;

/**
 * 运单信息，createTime/modifyTime 为毫秒时间戳
 */
public class BillInfoEntity {
	/**
	 * Boxed, so it can be null, while type and the two times are primitives that default to 0 when
	 * unset.
	 */
	private Integer id;
	private String billNo;
	private String des;
	private int type;
	private long createTime;
	private long modifyTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
}
