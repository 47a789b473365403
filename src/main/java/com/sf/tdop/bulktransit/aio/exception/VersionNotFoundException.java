/*
 * Checked exception for a failed version lookup; it takes only a message and no cause.
 */
package com.sf.tdop.bulktransit.aio.exception;

public class VersionNotFoundException extends Exception{

	private static final long serialVersionUID = 1L;

	/**
	 * 版本号查询失败
	 * @param message 异常信息
	 */
	public VersionNotFoundException(String message) {
		super(message);
	}

}
