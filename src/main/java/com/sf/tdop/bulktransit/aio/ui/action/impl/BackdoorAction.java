/*
 * Opens a password prompt that leads to the administrator view. The secret word comes from the
 * backdoor.password property, and handle builds the prompt on the client's dialog before showing
 * it. A match shows a timed welcome, clears the current view and switches to administratorView.
 * Any other text shows a short refusal and leaves the view unchanged.
 */
package com.sf.tdop.bulktransit.aio.ui.action.impl;

import com.jfoenix.controls.JFXPasswordField;
import com.sf.tdop.bulktransit.aio.service.SortVerifyService;
import com.sf.tdop.bulktransit.aio.ui.action.ActionNames;
import com.sf.tdop.bulktransit.aio.ui.action.BaseAction;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.constants.DialogConstants;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BackdoorAction extends BaseAction {
    @Value("${backdoor.password}")
    private String secretWord;

    private Dialog dialog;

    public BackdoorAction(Client client, SortVerifyService sortVerifyService) {
        super(client, sortVerifyService);
        this.setId(ActionNames.BACKDOOR);
    }

    @Override
    public void handle(Object source) {
        createSecretDialog();
        dialog.show();
    }

    /**
     * 秘密输入框
     */
    private void createSecretDialog() {
        dialog = client.getDialog();
        dialog.setHeadingPrimary().setHeading("Enter the secret word");
        // A new field is built on each call, so earlier input never carries over, and the confirm
        // handler reads this same instance.
        JFXPasswordField password = new JFXPasswordField();
        dialog.setBody(password);
        dialog.enableAction();
        dialog.getConfirmButton().setOnAction(e -> {
            dialog.close();
            if (password.getText().equals(secretWord)) {
                client.getDialog().setBodySuccess().setText("Welcome back!")
                        .showTimedDialog(DialogConstants.SHOWING_TIME_SUCCESS);
                client.getCurrentView().clear();
                client.showView("administratorView");
            } else {
                client.getDialog().setText("Let it go...").showTimedDialog(1500L);
            }
        });
        dialog.getCancelButton().setOnAction(e -> dialog.close());
    }
}
