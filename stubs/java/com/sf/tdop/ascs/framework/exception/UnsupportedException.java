/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.exception;

/**
 * Base of the framework's "not supported" failures (protocol, event).
 */
public class UnsupportedException extends Exception {

    public UnsupportedException(String message) {
        super(message);
    }
}
