/*
 * Lets the user delete printed basket positions after confirming. handle resets the client's
 * dialog, fills in the warning, wires its buttons and shows it. On confirm a spinner appears, and
 * packaged blocks the deletion while any grid still holds unpacked waybills. Otherwise
 * cleanSortingData runs on a new thread, and its outcome is reported back on the FX thread.
 */
package com.sf.tdop.bulktransit.aio.ui.action.impl;

import com.jfoenix.controls.JFXButton;
import com.sf.tdop.bulktransit.aio.service.CleanDataService;
import com.sf.tdop.bulktransit.aio.service.SortVerifyService;
import com.sf.tdop.bulktransit.aio.ui.action.ActionNames;
import com.sf.tdop.bulktransit.aio.ui.action.BaseAction;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.component.Spinner;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import javafx.application.Platform;

import org.springframework.stereotype.Component;

@Component
public class CleanSortDataAction extends BaseAction {

    private Dialog dialog;
    private CleanDataService cleanDataService;

    public CleanSortDataAction(Client client, SortVerifyService sortVerifyService, CleanDataService cleanDataService) {
        super(client, sortVerifyService);
        this.cleanDataService = cleanDataService;
        this.setId(ActionNames.CLEAN_SORT_DATA);
    }

    @Override
    public void handle(Object source) {
        // The dialog comes from the shared client, so it is reset before this action fills it in.
        dialog = client.getDialog().reset();
        dialog.setHeading("温馨提示");
        dialog.setText("打印筐位删除后将无法恢复，是否删除打印筐位？");
        addButtonListener();
        dialog.enableAction().show();
    }

    private void addButtonListener() {
        JFXButton confirmButton = dialog.getConfirmButton();
        JFXButton cancelButton = dialog.getCancelButton();
        confirmButton.setOnAction(e -> {
            dialog.close();
            Spinner spinner = client.getSpinner().setText("清除格口数据中，请稍后...");
            spinner.show();
            // 1. 校验格口信息（存在未建包运单提示）
            String msg = packaged();
            if (!msg.isEmpty()) {
                spinner.close();
                client.getDialog().setText(msg).show();
                return;
            }
            // 2. 清除
            new Thread(() -> {
                try {
                    cleanDataService.cleanSortingData();
                } catch (RuntimeException ex) {
                    logger.error(ex.getMessage(), ex);
                    Platform.runLater(() -> {
                        spinner.close();
                        client.getDialog().setText(ex.getMessage()).show();
                    });
                    return;
                }
                Platform.runLater(() -> {
                    spinner.close();
                    client.getDialog().setBodySuccess().setText("清除成功").show();
                });
            }).start();
        });
        cancelButton.setOnAction(e -> dialog.close());
    }

}
