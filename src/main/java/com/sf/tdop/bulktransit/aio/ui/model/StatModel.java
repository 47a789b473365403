/*
 * One row of the sorting statistics table. Every column, counts and error rate included, is a text
 * property, so values arrive already formatted. The table binds to each column through its
 * matching property method.
 */
package com.sf.tdop.bulktransit.aio.ui.model;

import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * 分拣统计表格的一行，各列均为文本
 */
public class StatModel extends RecursiveTreeObject<StatModel> {

    /**
     * There are no plain getters or setters. Callers read and write through the returned
     * properties, whose values start null until set.
     */
    private StringProperty sortMode = new SimpleStringProperty();
    private StringProperty sortType = new SimpleStringProperty();
    private StringProperty schedule = new SimpleStringProperty();
    private StringProperty total = new SimpleStringProperty();
    private StringProperty noread = new SimpleStringProperty();
    private StringProperty nodrop = new SimpleStringProperty();
    private StringProperty nodes = new SimpleStringProperty();
    /**
     * Text like the other columns, so any number or percent formatting happens before the value is
     * set.
     */
    private StringProperty errorRate = new SimpleStringProperty();

    public StringProperty sortModeProperty() {
        return sortMode;
    }

    public StringProperty sortTypeProperty() {
        return sortType;
    }

    public StringProperty scheduleProperty() {
        return schedule;
    }

    public StringProperty totalProperty() {
        return total;
    }

    public StringProperty noreadProperty() {
        return noread;
    }

    public StringProperty nodropProperty() {
        return nodrop;
    }

    public StringProperty nodesProperty() {
        return nodes;
    }

    public StringProperty errorRateProperty() {
        return errorRate;
    }
}
