/*
 * Stand-in for the maker's printer SDK (com.sf.tdop.ascs.sdk.printer), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.sdk.printer.exception;

/**
 * The printer address cannot be used (it must be host or host:port).
 */
public class UnsupportedPrinterException extends Exception {

    public UnsupportedPrinterException(String message) {
        super(message);
    }
}
