/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.protocol.exception;

import com.sf.tdop.ascs.framework.exception.UnsupportedException;

public class UnsupportedProtocolException extends UnsupportedException {

    public UnsupportedProtocolException(String message) {
        super(message);
    }
}
