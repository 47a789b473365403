/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * A parcel dropped into a cell ("DROP waybill cell tag", error 0), or failed to ("DROPFAIL waybill
 * cell error", error not 0).
 */
public class DroppedEvent extends Event {
    private final String waybill;
    private final int cell;
    private final int tag;
    private final int error;

    public DroppedEvent(String waybill, int cell, int tag, int error) {
        this.waybill = waybill;
        this.cell = cell;
        this.tag = tag;
        this.error = error;
    }

    public String getWaybill() {
        return waybill;
    }

    public int getCell() {
        return cell;
    }

    public int getTag() {
        return tag;
    }

    public int getError() {
        return error;
    }
}
