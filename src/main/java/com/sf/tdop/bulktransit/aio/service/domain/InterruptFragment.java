/*
 * Jackson bean whose NON_NULL setting leaves null fields out of the output and whose ignoreUnknown
 * setting skips unrecognised properties on input. The count, speed and rate fields are primitives,
 * so they are never null and always appear, as 0 or 0.0 when unset. The list and map fields are
 * left out until a setter gives them a value.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.sf.tdop.bulktransit.aio.constants.SortTypeEnum;

import java.util.List;
import java.util.Map;

/**
 * 分拣机中断发送给前端的内容
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InterruptFragment {
    //分拣类型 IN：散货，OUT：集货
    private SortTypeEnum sortType;
    //分拣计划Map <运单号, SortPlanMessage>
    private Map<String, SortPlanMessage> sortPlanMap;
    //已分拣运单
    private List<String> sortedWaybillList;
    //问题件
    private List<String> errorWaybillList;

    //进度分拣接口组合数据
    private List<List<String>> sortedList;

    //总量
    private int totalCount;

    //漏扫
    private int recallCount;

    //时效
    private int speedPreHour;

    //漏扫率
    private double recallRate;

    /**
     * Under NON_NULL, a null sort type is left out of the JSON.
     */
    public SortTypeEnum getSortType() {
        return sortType;
    }

    public void setSortType(SortTypeEnum sortType) {
        this.sortType = sortType;
    }

    public List<String> getSortedWaybillList() {
        return sortedWaybillList;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show up
     * when this object is serialized.
     */
    public void setSortedWaybillList(List<String> sortedWaybillList) {
        this.sortedWaybillList = sortedWaybillList;
    }

    public List<String> getErrorWaybillList() {
        return errorWaybillList;
    }

    public void setErrorWaybillList(List<String> errorWaybillList) {
        this.errorWaybillList = errorWaybillList;
    }

    /**
     * Kept as given; with NON_NULL a null map is omitted, but an empty map is still written as {}.
     */
    public Map<String, SortPlanMessage> getSortPlanMap() {
        return sortPlanMap;
    }

    public void setSortPlanMap(Map<String, SortPlanMessage> sortPlanMap) {
        this.sortPlanMap = sortPlanMap;
    }

    /**
     * Each inner list is a row of strings; the outer and inner lists are stored and returned as
     * the same instances.
     */
    public List<List<String>> getSortedList() {
        return sortedList;
    }

    public void setSortedList(List<List<String>> sortedList) {
        this.sortedList = sortedList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRecallCount() {
        return recallCount;
    }

    public void setRecallCount(int recallCount) {
        this.recallCount = recallCount;
    }

    /**
     * The JSON property name comes from this getter, so it is speedPreHour, spelled as here.
     */
    public int getSpeedPreHour() { return speedPreHour; }

    public void setSpeedPreHour(int speedPreHour) {
        this.speedPreHour = speedPreHour;
    }

    /**
     * Set on its own; nothing here derives it from recallCount and totalCount, so callers must
     * keep the three consistent.
     */
    public double getRecallRate() {
        return recallRate;
    }

    public void setRecallRate(double recallRate) {
        this.recallRate = recallRate;
    }
}
