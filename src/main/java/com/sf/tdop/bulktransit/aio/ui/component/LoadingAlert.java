/*
 * Alert with no preset buttons that shows a title, a message and an endless progress bar styled
 * from the client stylesheet. Only the two-argument constructor is public, so every instance
 * carries the bar.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.JFXProgressBar;

import javafx.scene.control.Alert;

public class LoadingAlert extends Alert {

    private LoadingAlert(AlertType alertType) {
        super(alertType);
    }


    public LoadingAlert(String title, String content){
        this(AlertType.NONE);
        JFXProgressBar progressBar = new JFXProgressBar();
        progressBar.setPrefWidth(350);
        progressBar.setPrefHeight(20);
        // A negative progress puts the bar in indeterminate mode, so it animates without showing a
        // percentage.
        progressBar.setProgress(-1.0f);
        progressBar.getStylesheets().add("/static/stylesheets/client.css");
        progressBar.getStyleClass().add("custom-progressbar");

        setTitle(title);
        getDialogPane().setMaxWidth(450);
        setContentText(content);
        setGraphic(progressBar);
    }

}
