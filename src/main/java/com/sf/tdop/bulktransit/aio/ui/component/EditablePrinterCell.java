/*
 * Tree-table cell that lets editing start only when the row holds a PrinterModel not yet marked
 * added. Any other row item, including one that is not a PrinterModel, blocks the edit.
 */
package com.sf.tdop.bulktransit.aio.ui.component;

import com.jfoenix.controls.cells.editors.base.EditorNodeBuilder;
import com.jfoenix.controls.cells.editors.base.GenericEditableTreeTableCell;
import com.sf.tdop.bulktransit.aio.ui.model.PrinterModel;

public class EditablePrinterCell<S,T> extends GenericEditableTreeTableCell<S,T> {
    public EditablePrinterCell(EditorNodeBuilder builder){
        super(builder);
    }
    public EditablePrinterCell(){
        super();
    }

    @Override
    public void startEdit() {
        // The decision uses the row's item rather than the cell value.
        S rowItem = getTreeTableRow().getItem();
        if(rowItem instanceof PrinterModel && !((PrinterModel) rowItem).isAdded()) {
            super.startEdit();
        }
    }

}
