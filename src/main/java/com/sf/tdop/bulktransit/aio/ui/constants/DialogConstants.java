/*
 * Two display durations in milliseconds: a default one and a longer success one.
 */
package com.sf.tdop.bulktransit.aio.ui.constants;

public class DialogConstants {

	public static final long SHOWING_TIME_DEFAULT = 800L;
	public static final long SHOWING_TIME_SUCCESS = 1500L;

}
