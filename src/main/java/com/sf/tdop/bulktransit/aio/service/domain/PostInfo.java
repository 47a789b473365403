/*
 * Mutable bean that groups a transit depot number, post number and station number as strings.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

public class PostInfo {

    private String transitDepotNo;
    private String postNo;
    private String stationNo;

    public PostInfo() {
    }

    /**
     * Stores the arguments in the order depot, post, station; swapping two of them still compiles,
     * since all three are String.
     */
    public PostInfo(String transitDepotNo, String postNo, String stationNo) {
        this.transitDepotNo = transitDepotNo;
        this.postNo = postNo;
        this.stationNo = stationNo;
    }

    public String getTransitDepotNo() {
        return transitDepotNo;
    }

    public void setTransitDepotNo(String transitDepotNo) {
        this.transitDepotNo = transitDepotNo;
    }

    public String getPostNo() {
        return postNo;
    }

    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }
}
