/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.protocol;

/**
 * Protocol version spoken with the sorter; it is announced to the sorter as "PROTOCOL 1_X" or
 * "PROTOCOL 2_X" when the link opens.
 */
public enum ProtocolOption {
    _1_X("1_X"),
    _2_X("2_X");

    private final String text;

    ProtocolOption(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
