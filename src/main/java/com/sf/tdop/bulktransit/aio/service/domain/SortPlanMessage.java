/*
 * Jackson-mapped sort plan record with an int id, millisecond timestamps held as doubles, and
 * string attributes for depot, station, schedule, device, package, destination, grid port, flags,
 * slice, version and sort mode. Unknown JSON properties are ignored on read, and null fields are
 * omitted on write. Most string fields start as the empty string, so they are not null unless a
 * setter or the mapper assigns null. The version and sortMode fields start null, so they are
 * omitted until set.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * NON_NULL drops only null values, so the empty-string defaults and the primitive fields are
 * always written; an unset plan serializes id 0, createTime 0.0 and channelNo as "".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SortPlanMessage {
    /**
     * 唯一id
     */
    private int id;

    /**
     * 数据创建ms时间戳
     */
    private double createTime;

    /**
     * 数据更新ms时间戳
     */
    private double modifyTime;

    /**
     * 通道号
     */
    private String channelNo = "";

    /**
     * 网点局/中心代码
     */
    private String transitDepotNo = "";

    /**
     * 网点局/中心名称
     */
    private String transitDepotName = "";

    /**
     * 邮政编码
     */
    private String postNo = "";

    /**
     * 分拣类型
     */
    private String sortType = "";

    /**
     * 站点编号
     */
    private String stationNo = "";

    /**
     * 班次号
     */
    private String schedule = "";

    /**
     * 班次类型
     */
    private String scheduleType = "";

    /**
     * 分拣中心当前设备类型
     */
    private String deviceType = "";

    /**
     * 分拣中心当前设备code
     */
    private String deviceNo = "";

    /**
     * 规则类型
     */
    private String prescriptionType = "";

    /**
     * 包裹名
     */
    private String packageName = "";

    /**
     * 包裹编码
     */
    private String packageCode = "";

    /**
     * 目的地 省市区code
     */
    private String destinationCode = "";

    /**
     * 落格口
     */
    private String gridPortNo = "";

    /**
     * 推送标志
     */
    private String pushFlag = "";

    /**
     * 删除标志
     */
    private String delFlag = "";

    /**
     * 分片id
     */
    private String sliceId = "";

    /**
     * 版本号
     */
    private String version;

    /**
     * 分拣模式
     */
    private String sortMode;

    /**
     * 直接建包标志
     */
    private int directBuildPackageFlag;

    /**
     * A primitive int, so a plan read without an id reads as 0, which cannot be told apart from a
     * real id of 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Doubles hold whole millisecond values exactly up to 2^53, but Jackson writes them as
     * floating-point numbers, for example 1.7E12 rather than 1700000000000.
     */
    public double getCreateTime() {
        return createTime;
    }

    public void setCreateTime(double createTime) {
        this.createTime = createTime;
    }

    public double getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(double modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Jackson fills only the properties present in the input, so a plan read without this field
     * keeps the empty-string default rather than null.
     */
    public String getTransitDepotNo() {
        return transitDepotNo;
    }

    public void setTransitDepotNo(String transitDepotNo) {
        this.transitDepotNo = transitDepotNo;
    }

    public String getTransitDepotName() {
        return transitDepotName;
    }

    public void setTransitDepotName(String transitDepotName) {
        this.transitDepotName = transitDepotName;
    }

    public String getPostNo() {
        return postNo;
    }

    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    /**
     * A plain String here, while InterruptFragment uses SortTypeEnum for its sort type, so moving
     * a value between them needs a conversion.
     */
    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(String prescriptionType) {
        this.prescriptionType = prescriptionType;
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

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getGridPortNo() {
        return gridPortNo;
    }

    public void setGridPortNo(String gridPortNo) {
        this.gridPortNo = gridPortNo;
    }

    /**
     * PackageInfo and SortingExpressInfo hold pushFlag as a long, but here it is a String, so
     * copying needs parsing: Long.parseLong("3") gives 3, while the empty-string default throws
     * NumberFormatException.
     */
    public String getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag;
    }

    /**
     * Flags here are strings that default to empty, so a check such as "1".equals(getDelFlag()) is
     * false for a plan that never set this flag.
     */
    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getSliceId() {
        return sliceId;
    }

    public void setSliceId(String sliceId) {
        this.sliceId = sliceId;
    }

    /**
     * The version field starts null, and so does sortMode, so unlike the other strings both are
     * left out of the JSON until a value is set.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSortMode() {
        return sortMode;
    }

    public void setSortMode(String sortMode) {
        this.sortMode = sortMode;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * An int, so an absent flag reads as 0 and is still always serialized.
     */
    public int getDirectBuildPackageFlag() {
        return directBuildPackageFlag;
    }

    public void setDirectBuildPackageFlag(int directBuildPackageFlag) {
        this.directBuildPackageFlag = directBuildPackageFlag;
    }
}
