/*
 * Alert with no buttons of its own that shows a spinner and a message telling the user the
 * application is closing and asking them to wait.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.JFXSpinner;

import javafx.scene.control.Alert;

public class ShutdownAlert extends Alert {

    public ShutdownAlert(AlertType alertType) {
        super(alertType);
    }

    public ShutdownAlert(){
        this(AlertType.NONE);
        JFXSpinner spinner = new JFXSpinner();

        setGraphic(spinner);
        setTitle("信息");
        setContentText("正在关闭应用程序，请稍后。");
    }



}
