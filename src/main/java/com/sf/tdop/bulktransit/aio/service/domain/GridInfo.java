/*
 * Service-side count of items in one grid under one sorting tag. Its fields match GridInfoEntity,
 * so values copy across field for field.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

/**
 * 格口某一分拣标签下未建包的件数
 */
public class GridInfo {

    private int gridId;
    private String sortingTag;
    private int quantity;

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public String getSortingTag() {
        return sortingTag;
    }

    public void setSortingTag(String sortingTag) {
        this.sortingTag = sortingTag;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
