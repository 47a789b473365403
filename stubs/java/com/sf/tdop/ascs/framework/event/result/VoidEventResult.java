/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.result;

/**
 * No answer goes back to the sorter.
 */
public final class VoidEventResult implements EventResult {

    public static final VoidEventResult Void = new VoidEventResult();

    private VoidEventResult() {
    }
}
