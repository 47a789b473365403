/*
 * Shared constants: sort states, packing flags, sorter connection and self-check states, and the
 * string keys the rest of the program looks settings up by.
 */
package com.sf.tdop.bulktransit.aio.constants;

public class Constants {
	/**
	 * The two sort states are the strings "1" and "2", while the packing flags below are ints, so
	 * each group must be compared in its own type.
	 */
	public static final String TYPE_PACKAGE				= "1";				/**装袋状态*/
	public static final String TYPE_CAGE				= "2";				/**装笼状态*/

	public static final int NEED_PACKAGE				= 1;				/**包裹包装 -- 需要*/
	public static final int DO_NOT_NEED_PACKAGE			= 0;				/**包裹包装 -- 不需要*/

	/**
	 * Each key is the lower snake case spelling of its constant's name.
	 */
	public static final String DEVICE_NO				= "device_no";		/**设备号key*/
	public static final String SORTER_INFO				= "sorter_info";	/**分拣机信息*/
	public static final String TRANSIT_DEPOT_NO			= "transit_depot_no";/**仓库号*/
	public static final String CLEAN_DATA_BEFORE_DAYS	= "clean_data_before_days";/**清除数据期限*/
	public static final String DROP_OFFSET				= "drop_offset";	/**下件偏移时间*/
	public static final String S3_OFFLINE_INFO			= "s3_offline_info";/**s3离线数据*/
	public static final String S3_ONLINE_INFO			= "s3_online_info";	/**s3在线数据*/
	public static final String VERSION					= "version";/**版本号*/
	public static final String LEFT_GRIDS_COUNT			= "left_grids_count";/**本地左侧格口数量*/
	public static final String RIGHT_GRIDS_COUNT		= "right_grids_count";/**本地右侧格口数量*/

	public static final int SORTER_CONNECTED			= 1;				/**分拣已连接*/
	public static final int SORTER_DISCONNECTED			= 0;				/**分拣未连接*/

	/**
	 * The self-check takes three states, -1, 0 and 1, and 0 also means disconnected above, so a
	 * bare 0 is only meaningful alongside the field it came from.
	 */
	public static final int SORTER_ASK_SELF_CHECKING	= -1;				/**分拣机未自检*/
	public static final int SORTER_SELF_CHECKED_FAIL	= 0;				/**分拣机自检失败*/
	public static final int SORTER_SELF_CHECKED_SUCCESS = 1;				/**分拣机自检成功*/
	
	public static final int NO_GRID						= -1;				/**包裹不装笼*/
}
