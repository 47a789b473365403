/*
 * Controller for the side menu that shows the current user's name, depot number, work number and
 * post, kept in step with the client's user property. Each menu action first calls
 * client.toggleMenu and then passes a named action, with this controller, to the client handler. A
 * double click on the secret node sends the BACKDOOR action. The clean-data button can be removed
 * and later re-inserted at its original position.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.JFXButton;
import com.sf.tdop.bulktransit.aio.ui.action.ActionNames;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.controller.BaseController;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.model.UserModel;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

@View(path = "/fxml/menu.fxml", name = "menuView")
public class Menu extends BaseController implements Initializable {

    /**
     * Holds the position of the clean-data button in the menu as loaded, used to put it back in
     * the same place.
     */
    private int cleanDataBtnIndex;

    @FXML
    VBox menu;

    @FXML
    JFXButton secret;

    @FXML
    JFXButton cleanDataButton;

    @FXML
    Label name;

    @FXML
    Label transitDepotNo;

    @FXML
    Label workNo;

    @FXML
    Label postName;


    public Menu(Client client, ClientHandler clientHandler){
        super(client, clientHandler);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // This is captured before anything can remove the button. If the button is not among the
        // menu's children, the value is -1.
        cleanDataBtnIndex = menu.getChildren().indexOf(cleanDataButton);
        // The listeners are registered before setMenu runs, so the first fill already updates
        // label visibility.
        addAvatarListeners();
        setMenu(client.getUser());
        // The listener ignores newVal and rereads client.getUser.
        client.userProperty().addListener((observable, oldVal, newVal) -> setMenu(client.getUser()));
    }

    private void addAvatarListeners(){
        transitDepotNo.textProperty().addListener((observable, oldValue, newValue) -> {
            // A null or empty text hides the label instead of showing it blank.
            if(newValue == null || newValue.isEmpty()){
                transitDepotNo.setVisible(false);
            }else{
                transitDepotNo.setVisible(true);
            }
        });
        postName.textProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null || newValue.isEmpty()){
                postName.setVisible(false);
            }else{
                postName.setVisible(true);
            }
        });
        this.secret.setOnMouseClicked(e -> {
            // Only a double click counts; a single click does nothing.
            if(e.getClickCount() == 2) {
                client.toggleMenu();
                clientHandler.handle(ActionNames.BACKDOOR, this);
            }
        });
    }

    private void setMenu(UserModel user){
        // A null user blanks all four labels.
        Boolean loggedIn = user != null;
        name.setText(loggedIn ? user.getName() : "");
        transitDepotNo.setText(loggedIn ? user.getTransitDepotNo() : "");
        workNo.setText(loggedIn ? user.getWorkNo() : "");
        postName.setText(loggedIn ? user.getPostName() : "");
    }

    public void setting(){
        client.toggleMenu();
        clientHandler.handle(ActionNames.SETTING, this);
    }


    public void cleanData(){
        client.toggleMenu();
        clientHandler.handle(ActionNames.CLEAN_DATA, this);
    }

    @Override
    public void init() {}

    public void checkVersion(){
        client.toggleMenu();
        clientHandler.handle(ActionNames.CHECK_VERSION, this);
    }

    /**
     * The button is re-inserted at the stored index only when absent, so repeated calls add it
     * just once.
     */
    public void activateCleanDataBtn(){
        if(!menu.getChildren().contains(cleanDataButton)){
            menu.getChildren().add(cleanDataBtnIndex, cleanDataButton);
        }
    }

    /**
     * Removal uses the stored index rather than the reference, so the child at that index must
     * still be the clean-data button.
     */
    public void deactivateCleanDataBtn(){
        if(menu.getChildren().contains(cleanDataButton)){
            menu.getChildren().remove(cleanDataBtnIndex);
        }
    }
}
