/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.sf.tdop.bulktransit.aio.exception;

/**
 * 未找到打印机异常
 */
public class PrinterNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public PrinterNotFoundException(String msg) {
		super(msg);
	}
}
