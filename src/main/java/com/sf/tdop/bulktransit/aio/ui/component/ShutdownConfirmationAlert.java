/*
 * Confirmation alert that asks whether to close the application and offers Yes, No and Cancel with
 * empty content text. The one-argument constructor only sets the title.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

public class ShutdownConfirmationAlert extends Alert {

    public ShutdownConfirmationAlert(AlertType alertType){
        super(alertType);
        setTitle("提醒");
    }
    public ShutdownConfirmationAlert(){
        super(AlertType.CONFIRMATION, "", ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
        setTitle("提醒");
        setHeaderText("是否关闭应用程序？");
    }

}
