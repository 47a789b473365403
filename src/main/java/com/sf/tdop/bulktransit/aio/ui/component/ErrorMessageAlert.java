/*
 * Error alert sized 600 by 350 that shows a title, a header and the full error message in a
 * read-only text area, so a long message stays readable inside the dialog.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;

public class ErrorMessageAlert extends Alert {

    public ErrorMessageAlert(AlertType alertType) {
        super(alertType);
    }

    public ErrorMessageAlert(String title, String headText, String errorMessage) {
        this(AlertType.ERROR);
        setTitle(title);
        setHeaderText(headText);
        getDialogPane().setPrefWidth(600);
        getDialogPane().setPrefHeight(350);

        // Error details in a read-only text area.
        TextArea textArea = new TextArea(errorMessage);
        textArea.setEditable(false);

        getDialogPane().setContent(textArea);
    }
}
