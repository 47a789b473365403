/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * Answer to a scan, sent to the sorter: the cells ("CELLS cargoNo waybill c1,c2"), or none with a
 * reason ("NOCELL cargoNo waybill reason").
 */
public class SortedEvent extends Event {
    private final long cargoNo;
    private final String waybill;
    private final int[] cells;
    private final String reason;

    public SortedEvent(long cargoNo, String waybill, int[] cells, String reason) {
        this.cargoNo = cargoNo;
        this.waybill = waybill;
        this.cells = cells;
        this.reason = reason;
    }

    public long getCargoNo() {
        return cargoNo;
    }

    public String getWaybill() {
        return waybill;
    }

    public int[] getCells() {
        return cells;
    }

    public String getReason() {
        return reason;
    }
}
