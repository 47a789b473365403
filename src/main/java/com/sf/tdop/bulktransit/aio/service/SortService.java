/*
 * Declares callbacks for cell status changes, waybill drops and printing at a grid position, with
 * shared tag constants.
 */
package com.sf.tdop.bulktransit.aio.service;

public interface SortService {

    int TAG_LOCK = 1;
    int TAG_UNLOCK = 2;
    int NO_POSITION = -1;
    String FCG_DES = "FCG";
    String A_TAG = "A";
    String B_TAG = "B";
    /**
     * Holds the text "null", not a null reference.
     */
    String NO_PACKAGE_NO = "null";

    void cellStatusChanged(int gridId, int position, int status);

    void dropped(String waybillNo, int gridId, int position,int sortingTag) throws Exception;

    void print(int gridId, int position) throws Exception;
}
