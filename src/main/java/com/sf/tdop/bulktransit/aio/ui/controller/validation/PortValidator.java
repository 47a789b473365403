/*
 * Validates a text control as a port number and sets hasErrors unless the text is a plain decimal
 * integer from 1 to 65535.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.validation;

import com.jfoenix.validation.base.ValidatorBase;

import javafx.beans.DefaultProperty;
import javafx.scene.control.TextInputControl;

@DefaultProperty(value = "icon")
public class PortValidator extends ValidatorBase {
    public PortValidator() {
        setMessage("端口必须在1-65535之间");
    }

    @Override
    protected void eval() {
        // For other control types nothing is evaluated, so hasErrors keeps its previous value.
        if (this.srcControl.get() instanceof TextInputControl)
            evalPort();
    }

    private void evalPort() {
        TextInputControl textField = (TextInputControl) srcControl.get();
        try {
            String origText = textField.getText();
            Integer port = Integer.parseInt(origText);
            // The round-trip check rejects text that parses but is not in canonical form, such as
            // "080" or "+80".
            if (String.valueOf(port).equals(origText) && port <= 65535 && port > 0) {
                this.hasErrors.set(false);
            } else {
                this.hasErrors.set(true);
            }
        } catch (Exception e) {
            this.hasErrors.set(true);
        }
    }
}
