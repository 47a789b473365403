/*
 * A reset period of 300000 milliseconds and the relative path of a fragment text file.
 */
package com.sf.tdop.bulktransit.aio.ui.constants;

public class SortingConstants {

	public static final long RESET_CYCLE = 5 * 60 * 1000; // 5 minutes in milliseconds
	public static final String FRAGMENT_FILE = "./sortFragment.txt";

}
