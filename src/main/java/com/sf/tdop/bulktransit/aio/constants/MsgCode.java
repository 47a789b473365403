/*
 * Integer message codes: the negative ones mark error, warning or failed sorting, and the positive
 * ones mark sorting in progress or success.
 */
package com.sf.tdop.bulktransit.aio.constants;

public class MsgCode {

	public static final int ERROR = -1; // 错误
	public static final int WARNING = -2; // 警告
	public static final int SORTING = 1; // 分拣中
	public static final int SORTING_SUCCESS = 3; // 分拣成功
	public static final int SORTING_FAIL = -3; // 分拣失败

}
