/*
 * A JFoenix button that builds its look from an FXML file, with itself as both root and
 * controller, and keeps its disabled state tied to an "active" style class.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.JFXButton;

import java.io.IOException;

import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;

public class ConfirmButton extends JFXButton {

    private static final String ACTIVE_CLASS = "active";

    public ConfirmButton(){
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fxml/confirmBtn.fxml"));
        // Setting the root to this lets the FXML attach its content to this button instead of
        // creating a new node.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Acts only when the button is marked active, so the style class and the disabled flag always
     * change together.
     */
    public void disable(){
        ObservableList<String> cssClass = this.getStyleClass();
        if(cssClass.contains(ACTIVE_CLASS)){
            cssClass.remove(ACTIVE_CLASS);
            this.setDisable(true);
        }
    }

    /**
     * The contains check keeps a second call from adding the class twice.
     */
    public void enable(){
        if(!this.getStyleClass().contains(ACTIVE_CLASS)){
            this.getStyleClass().add(ACTIVE_CLASS);
            this.setDisable(false);
        }
    }

}
