/*
 * Row of the printer settings table, with name and IP held as JavaFX properties so cells can bind
 * and edit them. added is fixed at construction and has no setter.
 */
package com.sf.tdop.bulktransit.aio.ui.model;

import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * 设置中心打印机表格的一行。added 为 true 表示打印机已安装，不可编辑。
 */
public class PrinterModel extends RecursiveTreeObject<PrinterModel> {

    /**
     * Both start as empty strings, not null, so a row made with the no-argument constructor shows
     * empty cells.
     */
    private StringProperty name = new SimpleStringProperty("");
    private StringProperty ip = new SimpleStringProperty("");
    /**
     * Only the three-argument constructor sets it; the no-argument constructor leaves it false.
     */
    private boolean added;

    public PrinterModel() {
    }

    public PrinterModel(String name, String ip, boolean added) {
        this.name.set(name);
        this.ip.set(ip);
        this.added = added;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getIp() {
        return ip.get();
    }

    public void setIp(String ip) {
        this.ip.set(ip);
    }

    public StringProperty ipProperty() {
        return ip;
    }

    public boolean isAdded() {
        return added;
    }
}
