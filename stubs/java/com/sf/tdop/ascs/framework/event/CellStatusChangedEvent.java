/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * A cell was locked (tag 1) or unlocked (any other tag) on the sorter ("CELL cell tag").
 */
public class CellStatusChangedEvent extends Event {
    private final int cell;
    private final int tag;

    public CellStatusChangedEvent(int cell, int tag) {
        this.cell = cell;
        this.tag = tag;
    }

    public int getCell() {
        return cell;
    }

    public int getTag() {
        return tag;
    }
}
