/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sortplan;

/**
 * One cell chosen for a waybill.
 */
public class Row {
    private int cell;
    private String timeLimited;

    public int getCell() {
        return cell;
    }

    public void setCell(int cell) {
        this.cell = cell;
    }

    public String getTimeLimited() {
        return timeLimited;
    }

    public void setTimeLimited(String timeLimited) {
        this.timeLimited = timeLimited;
    }
}
