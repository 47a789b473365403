/*
 * Plain holder for a grid's flow: a time limit type and a destination code, both strings that
 * start null.
 */
package com.sf.tdop.bulktransit.aio.ui.model;

/**
 * 格口流向：时效类型和目的地代码
 */
public class GridDesModel {

    private String timeLimitType;
    private String destinationCode;

    public String getTimeLimitType() {
        return timeLimitType;
    }

    public void setTimeLimitType(String timeLimitType) {
        this.timeLimitType = timeLimitType;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }
}
