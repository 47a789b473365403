/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * The sorter asks to close the package of a cell ("PACK cell").
 */
public class PackagingEvent extends Event {
    private final int cell;

    public PackagingEvent(int cell) {
        this.cell = cell;
    }

    public int getCell() {
        return cell;
    }
}
