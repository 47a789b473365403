/*
 * Declares printing of package labels and the binding of grid ids to printer ids, either one grid
 * at a time or automatically for a list with an optional int method. It also covers unbinding,
 * refreshing, and adding or removing printers by name and IP. Three list constants hold printer
 * data shared by the whole process.
 */
package com.sf.tdop.bulktransit.aio.service;

import com.google.zxing.WriterException;
import com.sf.tdop.bulktransit.aio.exception.PrinterNotFoundException;
import com.sf.tdop.bulktransit.aio.service.domain.PackageInfo;
import com.sf.tdop.bulktransit.aio.service.domain.PrinterInfo;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface PrintService {
    String PRINTER_PREFIX = "aio";
    /**
     * Fields in an interface are implicitly public static final, so each of these lists is one
     * shared instance whose contents any code can change.
     */
    List<PrinterInfo> ALL_PRINTERS = new ArrayList<>();
    List<PrinterInfo> PRINTER_LIST = new ArrayList<>();
    List<List<Integer>> PRINTER_MAP = new ArrayList<>();

    void print(PackageInfo packageInfo) throws PrinterNotFoundException, PrinterException, WriterException, IOException;

    void bindGridToPrinter(int gridId, int printerId);

    void autoBind(List<Integer> gridIds) throws PrinterNotFoundException;

    void autoBind(List<Integer> gridIds, int method) throws PrinterNotFoundException;

    void unbind();

    void refresh();

    void addPrinter(String name, String printerIp) throws IOException, InterruptedException;

    void deletePrinter(String printerName) throws IOException, InterruptedException;
}
