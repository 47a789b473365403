/*
 * Two sort types, each with an int type number, a short string code and a display name, all read
 * through getters.
 */
package com.sf.tdop.bulktransit.aio.constants;

/**
 * 分拣类型
 */
public enum SortTypeEnum {

	IN(1, "JG", "散货"),
	OUT(2, "CG", "集货"),;
	
	private String code;
	private int type;
	private String name;
	/**
	 * The arguments come in the order type, code, name, unlike the field order, so IN gets type 1
	 * and code "JG".
	 */
	SortTypeEnum(int type, String code,  String name) {
		this.code=code;
		this.type=type;
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public int getType() {
		return type;
	}
	public String getName() {
		return name;
	}
}
