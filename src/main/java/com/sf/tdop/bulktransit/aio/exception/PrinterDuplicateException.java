/*
 * Checked exception for a duplicate printer, built with a message and optionally a cause.
 */
package com.sf.tdop.bulktransit.aio.exception;

/**
 * 打印机重复异常
 */
public class PrinterDuplicateException extends Exception {

	private static final long serialVersionUID = 8025163586602938020L;

	public PrinterDuplicateException(String msg) {
		super(msg);
	}
	
	public PrinterDuplicateException(String message, Throwable cause) {
		super(message, cause);
	}
}
