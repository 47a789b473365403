/*
 * Deprecated controller for a list of setting labels. A click sends the selected label's id as the
 * action name to the client handler, then clears the selection so the same entry can be picked
 * again.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.JFXListView;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.controller.BaseController;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

@Deprecated
public class Settings extends BaseController implements Initializable {

    @FXML
    JFXListView<Label> settings;

    public Settings(Client client, ClientHandler clientHandler) {
        super(client, clientHandler);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        settings.propagateMouseEventsToParent();
        settings.setOnMouseClicked(e -> {
            Label selectedItem = settings.getSelectionModel().getSelectedItem();
            // A click on empty space, or after the selection was cleared, has no entry to send.
            if (selectedItem == null) {
                return;
            }
            clientHandler.handle(selectedItem.getId(), this);
            settings.getSelectionModel().clearSelection();
        });
    }

    /**
     * There is nothing to refresh here, because all the wiring happens in initialize.
     */
    @Override
    public void init() {

    }
}
