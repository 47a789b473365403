/*
 * Dialog for choosing the sorting protocol, offering the labels "1_X" and "2_X" with the first one
 * preselected. On submit, the chosen label's text picks the ProtocolOption passed to
 * sortingService.connect, which is handed to TaskUtils.run. The dialog then closes and opens
 * "printerView", so choosing a protocol leads straight into printer binding.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXComboBox;
import com.sf.tdop.ascs.framework.protocol.ProtocolOption;
import com.sf.tdop.ascs.framework.support.util.TaskUtils;
import com.sf.tdop.bulktransit.aio.service.SortingService;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.ConfirmButton;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Protocol选择窗口
 *
 */
@View(path = "/fxml/protocol.fxml", name = "protocolView")
public class ProtocolController extends DialogController implements Initializable {

    /**
     * submit compares the selected label text against these values. Any text other than
     * PROTOCOL_1_X selects 2_X.
     */
    private static final String PROTOCOL_1_X = "1_X";
    private static final String PROTOCOL_2_X = "2_X";

    @FXML
    private JFXComboBox<Label> protocolSelect;
    @FXML
    ConfirmButton confirmBtn;

    /**
     * 依赖
     */
    @Resource
    private SortingService sortingService;

    /**
     * 构造器
     *
     * @param client 客户端
     * @param clientHandler 客户端动作处理器
     */
    @Autowired
    public ProtocolController(Client client, ClientHandler clientHandler) {
        super(client, clientHandler);
    }

    /**
     * {@inheritDoc}
     *
     * @param location  url location
     * @param resources bundle
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        confirmBtn.setText("确认");
        confirmBtn.enable();
        initProtocolItems();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
    }

    /**
     * UI确定，更新数据
     */
    public void submit() {
        String protocol = protocolSelect.getValue().getText();
        if (StringUtils.equals(protocol, PROTOCOL_1_X)) {
            TaskUtils.run(() -> sortingService.connect(ProtocolOption._1_X));
        } else {
            TaskUtils.run(() -> sortingService.connect(ProtocolOption._2_X));
        }
        super.close();
        // "printerView" is the view name declared on PrinterController, so that dialog opens next.
        client.showDialogView("printerView");
    }

    /**
     * 初始化protocol选项
     */
    private void initProtocolItems() {
        // The combo box is filled later on the FX thread, after any old items are cleared, so
        // re-running does not add duplicates.
        Platform.runLater(() -> {
            protocolSelect.getItems().clear();

            Label label_1_x = new Label(PROTOCOL_1_X);
            label_1_x.setText(PROTOCOL_1_X);
            Label label_2_x = new Label(PROTOCOL_2_X);
            label_2_x.setText(PROTOCOL_2_X);
            protocolSelect.getItems().add(label_1_x);
            protocolSelect.getItems().add(label_2_x);

            // Preselecting 1_X means getValue in submit has a label even if the user never opens
            // the list.
            protocolSelect.getSelectionModel().select(label_1_x);
        });
    }

}
