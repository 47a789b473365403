/*
 * Mutable bean that records one waybill's sorting result: grid and position, depot, production
 * code, package name, code and number, a sorting tag and a push flag.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

public class SortingExpressInfo {

    /**
     * The id, gridId and position fields are boxed Integers, so they stay null until set; unboxing
     * an unset one into an int throws NullPointerException.
     */
    private Integer id;
    private String waybillNo;
    private Integer gridId;
    private Integer position;
    private String transitDepotNo;
    private String productionCode;
    private String packageName;
    private String packageCode;
    private String packageNo;
    /**
     * A String, while SortService.dropped takes an int sortingTag, so an int tag must be converted
     * before it is stored here.
     */
    private String sortingTag;

    /**
     * A primitive long that defaults to 0, unlike the boxed fields, so an unset push flag looks
     * the same as 0.
     */
    private long pushFlag;

    public SortingExpressInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    /**
     * Returns the boxed value; comparing two of these with == compares Integer objects, which
     * holds for cached small values such as 100 but usually fails for 1000, so use equals.
     */
    public Integer getGridId() {
        return gridId;
    }

    public void setGridId(Integer gridId) {
        this.gridId = gridId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getTransitDepotNo() {
        return transitDepotNo;
    }

    public void setTransitDepotNo(String transitDepotNo) {
        this.transitDepotNo = transitDepotNo;
    }

    public String getProductionCode() {
        return productionCode;
    }

    public void setProductionCode(String productionCode) {
        this.productionCode = productionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public String getSortingTag() {
        return sortingTag;
    }

    public void setSortingTag(String sortingTag) {
        this.sortingTag = sortingTag;
    }

    public long getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(long pushFlag) {
        this.pushFlag = pushFlag;
    }
}
