/*
 * Base type for label printers: each print overload is empty here, so a subclass overrides the one
 * that matches its input and also supplies Printable's page-drawing method.
 */
package com.sf.tdop.bulktransit.aio.network.printer;

import com.sf.tdop.bulktransit.aio.network.printer.message.PackageInfoMessage;

import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.List;

import javax.print.PrintService;

public abstract class Printer implements Printable {

	public void print(PrintService printService, PackageInfoMessage packageInfo) throws PrinterException {
	}

	/**
	 * Calling an overload that a subclass does not override silently prints nothing.
	 */
	public void print(PrintService printService, List<Integer> grids) throws PrinterException {
	}

}
