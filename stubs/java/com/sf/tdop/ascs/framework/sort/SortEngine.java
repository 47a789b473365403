/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort;

import com.sf.tdop.ascs.framework.sortplan.Row;

/**
 * Chooses the cells of a scanned waybill. cargoNo is the sorter's number for the parcel.
 */
public interface SortEngine {

    Row[] sort(Waybill waybill, long cargoNo) throws Exception;

    /**
     * Called when sort threw.
     */
    void failed(Exception e, long cargoNo);
}
