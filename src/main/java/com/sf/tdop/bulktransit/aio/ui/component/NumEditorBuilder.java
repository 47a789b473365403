/*
 * Table cell editor that reuses TextFieldEditorBase to build its text field, marks the field for
 * the numeric virtual keyboard, and reads the edit back as plain text.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.cells.editors.TextFieldEditorBase;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;

/**
 * 表格单元格的文本编辑器，编辑时使用数字虚拟键盘(例如打印机IP)
 */
public class NumEditorBuilder extends TextFieldEditorBase<String> {

    public NumEditorBuilder() {
        super();
    }

    @Override
    public Region createNode(String value, EventHandler<KeyEvent> keyEventsHandler, ChangeListener<Boolean> focusChangeListener) {
        Region node = super.createNode(value, keyEventsHandler, focusChangeListener);
        // 使用数字虚拟键盘
        textField.getProperties().put("vkType", "numeric");
        return node;
    }

    @Override
    public String getValue() {
        // Returns the raw text with no number check, so an empty or non-numeric value can come
        // back.
        return textField.getText();
    }
}
