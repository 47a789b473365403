/*
 * Shows statistics rows in a tree table inside a dialog, without loading any rows itself. When the
 * FXML view is loaded, initialize binds each column to one StatModel property through a shared
 * cell value factory. It then wraps the row list in a hidden root item so that the rows appear as
 * top-level entries, and sorts them by the sort-mode column. The row list is created empty, so the
 * table stays empty until something adds StatModel entries to it.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTreeTableColumn;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;
import com.sf.tdop.bulktransit.aio.ui.model.StatModel;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;

/**
 * Dialog that lists statistics rows in a read-only tree table. The row list starts empty.
 */
@View(path = "/fxml/statistics.fxml", name = "statisticsView")
public class StatisticsController extends DialogController implements Initializable {
    @FXML
    JFXDatePicker datePicker;
    @FXML
    JFXTreeTableView<StatModel> statTable;
    @FXML
    JFXTreeTableColumn<StatModel, String> sortModeColumn;
    @FXML
    JFXTreeTableColumn<StatModel, String> sortTypeColumn;
    @FXML
    JFXTreeTableColumn<StatModel, String> scheduleColumn;
    @FXML
    JFXTreeTableColumn<StatModel, String> totalColumn;
    @FXML
    JFXTreeTableColumn<StatModel, String> noreadColumn;
    @FXML
    JFXTreeTableColumn<StatModel, String> nodropColumn;
    @FXML
    JFXTreeTableColumn<StatModel, String> nodesColumn;
    @FXML
    JFXTreeTableColumn<StatModel, String> errorRateColumn;

    /**
     * Backing list for the table root, assigned by initStat; adding or removing StatModel entries
     * here changes the rows shown because the root item observes this list.
     */
    private ObservableList<StatModel> statList;

    public StatisticsController(Client client, ClientHandler clientHandler) {
        super(client, clientHandler);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        setupReadOnlyTableView();
    }

    @Override
    public void init() {
    }

    /**
     * The column's validateValue decides, for each cell, whether to show the mapped property of
     * the row's StatModel or the column's computed value; the mapper only runs when validation
     * passes.
     */
    private <T> void setupCellValueFactory(JFXTreeTableColumn<StatModel, T> column,
            Function<StatModel, ObservableValue<T>> mapper) {
        column.setCellValueFactory(param -> {
            if (column.validateValue(param)) {
                return mapper.apply(param.getValue().getValue());
            } else {
                return column.getComputedValue(param);
            }
        });
    }

    private void setupReadOnlyTableView() {
        setupCellValueFactory(sortModeColumn, StatModel::sortModeProperty);
        setupCellValueFactory(sortTypeColumn, StatModel::sortTypeProperty);
        setupCellValueFactory(scheduleColumn, StatModel::scheduleProperty);
        setupCellValueFactory(totalColumn, StatModel::totalProperty);
        setupCellValueFactory(noreadColumn, StatModel::noreadProperty);
        setupCellValueFactory(nodropColumn, StatModel::nodropProperty);
        setupCellValueFactory(nodesColumn, StatModel::nodesProperty);
        setupCellValueFactory(errorRateColumn, StatModel::errorRateProperty);

        // initStat already assigns the field, so this assignment stores the same list again.
        statList = initStat();

        // RecursiveTreeItem builds child items from statList and each item's getChildren;
        // setShowRoot(false) then hides this synthetic root so only the rows show.
        statTable.setRoot(new RecursiveTreeItem<>(statList, RecursiveTreeObject::getChildren));
        statTable.setShowRoot(false);
        // Adding the column to the sort order makes the table sort rows by sort mode by default.
        statTable.getSortOrder().add(sortModeColumn);
    }

    private ObservableList<StatModel> initStat() {
        statList = FXCollections.observableArrayList();
        return statList;
    }

}
