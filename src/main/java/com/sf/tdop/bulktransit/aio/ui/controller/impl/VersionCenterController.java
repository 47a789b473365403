/*
 * Fills a dialog with read-only build and runtime facts: the application version, the application
 * environment, the current working environment and the device number. The values are read once per
 * init call from Configuration and Environment, so later changes only show after init runs again.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.sf.tdop.bulktransit.aio.Environment;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

@View(path = "/fxml/versionCenter.fxml", name = "versionCenterView")
public class VersionCenterController extends DialogController {
    @FXML
    Label version;
    @FXML
    Label appEnv;
    @FXML
    Label workingEnv;
    @FXML
    Label deviceNo;

    public VersionCenterController(Client client, ClientHandler clientHandler) {
        super(client, clientHandler);
    }

    @Override
    public void init() {
        // The version gets a "V" prefix, so a configured version of 1.2.0 shows as V1.2.0.
        version.setText(String.format("V%s", Configuration.getVersion()));
        appEnv.setText(Configuration.getAppEnvironment());
        workingEnv.setText(Environment.current().getEnvironment());
        deviceNo.setText(Configuration.getDeviceNo());
    }

}
