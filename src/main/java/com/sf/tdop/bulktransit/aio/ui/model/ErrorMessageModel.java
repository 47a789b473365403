/*
 * One row of the sorting error table. Time, waybill, type and message are JavaFX string properties
 * that table columns can bind to. fullMessage is a plain field used only by the detail text.
 * getOneLineString and toString format the same row for the message bar and for the detail dialog.
 */
package com.sf.tdop.bulktransit.aio.ui.model;

import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * 日志中心分拣错误表格的一行
 */
public class ErrorMessageModel extends RecursiveTreeObject<ErrorMessageModel> {

    /**
     * Each property starts with a null value, so the format methods print "null" for any field
     * that was never set.
     */
    private StringProperty time = new SimpleStringProperty();
    private StringProperty waybill = new SimpleStringProperty();
    private StringProperty type = new SimpleStringProperty();
    private StringProperty message = new SimpleStringProperty();

    /**
     * 详细信息，不在表格中展示
     */
    private String fullMessage;

    public String getTime() {
        return time.get();
    }

    public void setTime(String time) {
        this.time.set(time);
    }

    /**
     * Returns the property itself, so a bound column cell updates on every later setTime.
     */
    public StringProperty timeProperty() {
        return time;
    }

    public String getWaybill() {
        return waybill.get();
    }

    public void setWaybill(String waybill) {
        this.waybill.set(waybill);
    }

    public StringProperty waybillProperty() {
        return waybill;
    }

    public String getType() {
        return type.get();
    }

    public void setType(String type) {
        this.type.set(type);
    }

    public StringProperty typeProperty() {
        return type;
    }

    public String getMessage() {
        return message.get();
    }

    public void setMessage(String message) {
        this.message.set(message);
    }

    public StringProperty messageProperty() {
        return message;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public void setFullMessage(String fullMessage) {
        this.fullMessage = fullMessage;
    }

    /**
     * 消息条上展示的单行文本，例如 "[08:15:02] 430000000001 运单号格式错误"
     */
    public String getOneLineString() {
        // Leaves out type and fullMessage to keep the text on one line.
        return String.format("[%s] %s %s", getTime(), getWaybill(), getMessage());
    }

    /**
     * 点击表格行时弹窗展示的详细信息
     */
    @Override
    public String toString() {
        // Fields are separated with \n, so the dialog must show multi-line text. fullMessage
        // appears only in this form.
        return String.format("时间：%s\n运单号：%s\n类型：%s\n信息：%s\n详细：%s",
                getTime(), getWaybill(), getType(), getMessage(), getFullMessage());
    }
}
