/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort.exception.sort;

/**
 * Thrown by a SortEngine when a waybill gets no cell.
 */
public class SortFailedException extends Exception {

    public SortFailedException(String message) {
        super(message);
    }
}
