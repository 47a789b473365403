/*
 * Shows where the local database is stored and how large it is, and lets the user wipe it after a
 * confirmation dialog. The FXML `initialize` only labels and enables the confirm button, and
 * `init` fills in the path and size. `submit` opens the confirmation. Its confirm handler closes
 * the dialog and shows a spinner. It then runs `CleanDataService.clean` on a new thread and
 * returns to the JavaFX thread to close the spinner, report success or the error message, and on
 * success recompute the size.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXButton;
import com.sf.tdop.bulktransit.aio.service.CleanDataService;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.ConfirmButton;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.component.Spinner;
import com.sf.tdop.bulktransit.aio.ui.constants.DialogConstants;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import org.apache.commons.io.FileUtils;

/**
 * 清除数据的窗口
 */
@View(path = "/fxml/cleanData.fxml", name = "cleanDataView")
public class CleanDataController extends DialogController implements Initializable {

    @FXML
    ConfirmButton confirmBtn;
    @FXML
    Label filePath;
    @FXML
    Label fileSize;

    private final CleanDataService cleanDataService;

    /**
     * Holds the client's shared dialog for the current confirmation so the button handlers can
     * close it; reassigned on each `submit`.
     */
    private Dialog confirmDialog;

    public CleanDataController(Client client,
                               ClientHandler clientHandler,
                               CleanDataService cleanDataService) {
        super(client, clientHandler);
        this.cleanDataService = cleanDataService;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        confirmBtn.setText("清除数据");
        confirmBtn.enable();
    }

    @Override
    public void init() {
        refreshData();
    }

    public void submit() {
        confirmDialog = client.getDialog().reset();
        confirmDialog.setHeading("温馨提示");
        confirmDialog.setText("数据库清除后将无法恢复，是否清除数据库？");

        // Handlers must be attached before `show` so the first click is handled; `setOnAction`
        // replaces any earlier handler rather than stacking another one.
        addButtonListener();
        confirmDialog.enableAction()
                .show();

    }

    private void addButtonListener() {
        JFXButton confirmButton = confirmDialog.getConfirmButton();
        JFXButton cancelButton = confirmDialog.getCancelButton();

        confirmButton.setOnAction(e -> {
            confirmDialog.close();
            Spinner spinner = client.getSpinner()
                    .setText("清除数据中，请稍后...");
            spinner.show();

            // The clean runs off the JavaFX thread so the window stays responsive. Every UI change
            // after it is therefore posted back with `Platform.runLater`.
            new Thread(() -> {
                try {
                    cleanDataService.clean();
                    Platform.runLater(() -> {
                        spinner.close();
                        client.getDialog()
                                .setBodySuccess()
                                .setText("清除成功")
                                .showTimedDialog(DialogConstants.SHOWING_TIME_SUCCESS);
                        refreshData();
                    });
                } catch (Exception ex) {
                    // On failure the database size is not refreshed; only the exception message is
                    // shown in the dialog.
                    Platform.runLater(() -> {
                        spinner.close();
                        client.getDialog()
                                .setText(ex.getMessage())
                                .show();
                        ex.printStackTrace();
                    });
                }

            }).start();
        });

        cancelButton.setOnAction(e -> confirmDialog.close());
    }

    /**
     * 显示数据库的路径和大小
     */
    private void refreshData() {
        // Relative path, resolved against the process working directory.
        File file = new File("database");
        String dbPath = file.getAbsolutePath();
        // `sizeOf` returns bytes and adds up a directory's contents recursively; for example
        // 5,242,880 bytes / 1024 / 1024 = 5.00 MB.
        double dbSize = FileUtils.sizeOf(file) / 1024d / 1024d;

        filePath.setText(dbPath);
        fileSize.setText(String.format("%.2f MB", dbSize));
    }
}
