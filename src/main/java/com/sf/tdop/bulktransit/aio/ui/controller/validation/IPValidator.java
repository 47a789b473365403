/*
 * JFoenix validator that flags a text input whose content is not a dotted IPv4 address, and shows
 * the fixed message set in the constructor. eval delegates to evalIP, which writes the result to
 * hasErrors.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.validation;

import com.jfoenix.validation.base.ValidatorBase;

import javafx.beans.DefaultProperty;
import javafx.scene.control.TextInputControl;

@DefaultProperty(value = "icon")
public class IPValidator extends ValidatorBase {
    public IPValidator() {
        setMessage("IP地址格式不正确");
    }

    @Override
    protected void eval() {
        // For a control that is not a text input, hasErrors keeps its previous value.
        if (this.srcControl.get() instanceof TextInputControl)
            evalIP();
    }

    /**
     * 四段以点分隔的十进制数，每段 0-255，例如 127.0.0.1
     */
    private void evalIP() {
        TextInputControl textField = (TextInputControl) srcControl.get();
        try {
            String origText = textField.getText();
            // -1 keeps trailing empty parts, so "1.2.3.4." has five parts and is an error.
            String[] parts = origText.split("\\.", -1);
            boolean valid = parts.length == 4;
            for (int i = 0; valid && i < parts.length; i++) {
                // parseInt throws for an empty part, as in "1..2.3", or for a non-numeric part;
                // the catch turns either into an error.
                Integer part = Integer.parseInt(parts[i]);
                // The round-trip check rejects parts such as "+1" or "01" that parseInt accepts.
                valid = String.valueOf(part).equals(parts[i]) && part >= 0 && part <= 255;
            }
            this.hasErrors.set(!valid);
        } catch (Exception e) {
            // Null text or a non-numeric part is an error.
            this.hasErrors.set(true);
        }
    }
}
