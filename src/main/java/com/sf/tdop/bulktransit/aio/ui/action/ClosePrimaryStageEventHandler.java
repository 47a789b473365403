/*
 * Intercepts the main window's close request so the app exits only after its resources are
 * released. Unless GlobalCache asks for an immediate shutdown, the user is asked first. On the
 * sorting view the user is also offered a save of progress to the fragment file before closing.
 * Every exit path runs shutdown, which shows a waiting alert and fires
 * BeforeShutdownApplicationEvent on a background task. It then closes the alert and the stage and
 * exits JavaFX on the FX thread.
 */
package com.sf.tdop.bulktransit.aio.ui.action;

import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;
import com.sf.tdop.ascs.framework.spring.context.listener.event.BeforeShutdownApplicationEvent;
import com.sf.tdop.ascs.framework.support.util.JsonUtils;
import com.sf.tdop.ascs.framework.support.util.TaskUtils;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.service.domain.InterruptFragment;
import com.sf.tdop.bulktransit.aio.ui.component.ShutdownAlert;
import com.sf.tdop.bulktransit.aio.ui.component.ShutdownConfirmationAlert;
import com.sf.tdop.bulktransit.aio.ui.constants.SortingConstants;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.impl.SortingController;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClosePrimaryStageEventHandler implements EventHandler<WindowEvent> {

    private static final Logger logger = LoggerFactory.getLogger(ClosePrimaryStageEventHandler.class);

    private Client client;

    public ClosePrimaryStageEventHandler(Client client) {
        this.client = client;
    }

    @Override
    public void handle(WindowEvent event) {
        Stage primaryStage = (Stage) event.getSource();
        // The window stays open until shutdown has closed the resources; shutdown closes it.
        event.consume();
        if (GlobalCache.getInstance().isShutdownImmediately()) {
            shutdown(primaryStage);
            return;
        }
        Alert shutdownConfirmationAlert = new ShutdownConfirmationAlert(Alert.AlertType.CONFIRMATION);
        // Only the sorting view has progress to save, so it gets Yes (save and close), No (close
        // without saving) and Cancel. Other views get OK and Cancel.
        if ("sortingView".equals(client.getCurrentView().getId())) {
            shutdownConfirmationAlert.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
            shutdownConfirmationAlert.setHeaderText("是否保存当前分拣数据并关闭应用程序？");
        } else {
            shutdownConfirmationAlert.getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
            shutdownConfirmationAlert.setHeaderText("确定关闭应用程序？");
        }
        shutdownConfirmationAlert.initOwner(primaryStage);
        Optional<ButtonType> result = shutdownConfirmationAlert.showAndWait();
        // Cancel matches neither branch, so the window stays open because the event was already
        // consumed.
        if (result.get() == ButtonType.YES) {
            saveAndShutDown(event);
        } else if (result.get() == ButtonType.NO || result.get() == ButtonType.OK) {
            shutdown((Stage) event.getSource());
        }
    }

    private void saveAndShutDown(WindowEvent event) {
        try {
            // 保存当前数据
            InterruptFragment fragment = ((SortingController) client.getCurrentView().getController()).getCurrentProgress();
            String data = JsonUtils.toString(fragment);
            FileUtils.write(new File(SortingConstants.FRAGMENT_FILE), data, "UTF-8");
            // 关闭
            shutdown((Stage) event.getSource());
        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
            // If the write fails, the fragment file is removed so no partial file is left behind.
            // The app stays open and shows the error.
            FileUtils.deleteQuietly(new File(SortingConstants.FRAGMENT_FILE));
            client.getDialog().setText(ex.getMessage()).show();
        }
    }

    private void shutdown(Stage primaryStage) {
        Alert shutdownAlert = new ShutdownAlert();
        shutdownAlert.initOwner(primaryStage);
        // The release work runs on a background task so the FX thread stays free to show and
        // update the waiting alert.
        Platform.runLater(shutdownAlert::show);
        TaskUtils.run(() -> {
            // 触发关闭事件
            ApplicationContext.onApplicationEvent(new BeforeShutdownApplicationEvent());
            logger.info("资源已关闭");

            // Closing the alert and stage and exiting must happen on the FX thread, and only after
            // the shutdown event handlers have returned.
            Platform.runLater(() -> {
                // 退出程序
                shutdownAlert.setResult(ButtonType.CLOSE);
                shutdownAlert.close();
                primaryStage.close();
                Platform.exit();
            });
        });
    }
}
