/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

import com.sf.tdop.ascs.framework.sort.Waybill;

/**
 * A scan from the sorter ("SCAN cargoNo k5 ..."); cargoNo is the sorter's number for the parcel.
 */
public class WaybillEvent extends Event {
    private final long cargoNo;
    private final Waybill waybill;

    public WaybillEvent(long cargoNo, Waybill waybill) {
        this.cargoNo = cargoNo;
        this.waybill = waybill;
    }

    public long getCargoNo() {
        return cargoNo;
    }

    public Waybill getWaybill() {
        return waybill;
    }
}
