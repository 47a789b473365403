/*
 * Mutable carrier of one package's data, filled through setters with no checks, so its strings
 * stay null and its numbers zero until they are set. The label printer reads gridId, expressSize,
 * packageName and packageNo to lay out a package label.
 */
package com.sf.tdop.bulktransit.aio.network.printer.message;

public class PackageInfoMessage {

	/**
	 * Printed as a decimal number after the grid label.
	 */
	private int gridId;

	private int position;

	private String desCode;

	private String packageName;

	private String packageCode;

	private long pushFlag;

	private String timeLimitCode;

	private String containerType;

	/**
	 * Printed as the piece count on the label.
	 */
	private int expressSize;

	/**
	 * Printed as text and also encoded into a QR code and a Code 128 barcode, so it must be
	 * non-null for a label to print.
	 */
	private String packageNo;

	public int getGridId() {
		return gridId;
	}

	public void setGridId(int gridId) {
		this.gridId = gridId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getDesCode() {
		return desCode;
	}

	public void setDesCode(String desCode) {
		this.desCode = desCode;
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

	public long getPushFlag() {
		return pushFlag;
	}

	public void setPushFlag(long pushFlag) {
		this.pushFlag = pushFlag;
	}

	public String getTimeLimitCode() {
		return timeLimitCode;
	}

	public void setTimeLimitCode(String timeLimitCode) {
		this.timeLimitCode = timeLimitCode;
	}

	public String getContainerType() {
		return containerType;
	}

	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}

	public int getExpressSize() {
		return expressSize;
	}

	public void setExpressSize(int expressSize) {
		this.expressSize = expressSize;
	}

	public String getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(String packageNo) {
		this.packageNo = packageNo;
	}

	/**
	 * Every field is formatted with %s, so a null string shows as "null" instead of throwing.
	 */
	@Override
	public String toString() {
		return String.format("gridId=%s, position=%s, desCode=%s, packageName=%s, packageCode=%s, pushFlag=%s, timeLimitCode=%s, containerType=%s, expressSize=%s,packageNo=%s",
				gridId, position, desCode, packageName, packageCode, pushFlag, timeLimitCode, containerType, expressSize, packageNo);
	}
}
