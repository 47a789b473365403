/*
 * Mutable bean that ties a grid id and position to package label data such as destination, name,
 * codes, push flag, container type and size.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

public class PackageInfo {
    /**
     * Defaults to 0 when unset, and nothing here checks its range.
     */
    private int gridId;
    private int position;

    private String desCode;
    private String packageName;
    private String packageCode;
    /**
     * This is a long, while SortPlanMessage holds pushFlag as a String, so a value moving between
     * the two needs parsing.
     */
    private long pushFlag;
    private String timeLimitCode;
    private String containerType;
    /**
     * A primitive int, so an unset size reads as 0 rather than null.
     */
    private int expressSize;
    private String packageNo;

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDesCode() {
        return desCode;
    }

    public void setDesCode(String desCode) {
        this.desCode = desCode;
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

    public long getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(long pushFlag) {
        this.pushFlag = pushFlag;
    }

    public String getTimeLimitCode() {
        return timeLimitCode;
    }

    public void setTimeLimitCode(String timeLimitCode) {
        this.timeLimitCode = timeLimitCode;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public int getExpressSize() {
        return expressSize;
    }

    public void setExpressSize(int expressSize) {
        this.expressSize = expressSize;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    @Override
    public String toString() {
        // Each %s goes through String.valueOf, so null strings print as null; for example, an
        // instance with gridId 3 and position 1 and nothing else set gives "gridId=3, position=1,
        // desCode=null, ...". The output ends with a space after packageNo.
        return String.format("gridId=%s, position=%s, desCode=%s, packageName=%s, packageCode=%s, " +
                "pushFlag=%s, timeLimitCode=%s, containerType=%s, expressSize=%s, packageNo=%s ", gridId,
                position, desCode, packageName, packageCode, pushFlag, timeLimitCode, containerType,
                expressSize, packageNo);
    }
}
