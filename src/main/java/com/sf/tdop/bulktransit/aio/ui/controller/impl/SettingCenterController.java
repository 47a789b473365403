/*
 * Backs a settings dialog with two jobs: editing depot, sorter and grid-range settings that are
 * saved through ConfigService, and managing a printer table through PrintService. FXMLLoader
 * injects the fields and calls initialize, which wires validators, the tab-dependent confirm
 * action, the printer table and the button handlers; init fills the form from Configuration and
 * ConfigService. The text listeners share the gridsValid flag and the validation listener to
 * decide whether confirm is enabled. Printer refresh, add and delete work runs on new threads, and
 * results are posted back to the JavaFX thread with Platform.runLater.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableColumn;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.jfoenix.validation.NumberValidator;
import com.jfoenix.validation.RequiredFieldValidator;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.exception.PrinterDuplicateException;
import com.sf.tdop.bulktransit.aio.exception.PrinterNotFoundException;
import com.sf.tdop.bulktransit.aio.service.ConfigService;
import com.sf.tdop.bulktransit.aio.service.PrintService;
import com.sf.tdop.bulktransit.aio.service.domain.PrinterInfo;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.ConfirmButton;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.component.EditablePrinterCell;
import com.sf.tdop.bulktransit.aio.ui.component.NumEditorBuilder;
import com.sf.tdop.bulktransit.aio.ui.component.Spinner;
import com.sf.tdop.bulktransit.aio.ui.constants.DialogConstants;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;
import com.sf.tdop.bulktransit.aio.ui.controller.validation.IPValidator;
import com.sf.tdop.bulktransit.aio.ui.controller.validation.PortValidator;
import com.sf.tdop.bulktransit.aio.ui.model.PrinterModel;
import com.sf.tdop.bulktransit.aio.util.ProcessUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.layout.StackPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@View(path = "/fxml/settingCenter.fxml", name = "settingCenterView")
public class SettingCenterController extends DialogController implements Initializable {

    protected final static Logger logger = LoggerFactory.getLogger(SettingCenterController.class);

    /**
     * Matches one or more digits; createPrinter uses it with matches(), so only a name segment
     * made entirely of digits is incremented.
     */
    private final Pattern pattern = Pattern.compile("(\\d+)");
    @FXML
    TabPane tabPane;

    @FXML
    Tab printerConfigTab;

    @FXML
    StackPane buttonContainer;

    @FXML
    JFXTextField transitDepotNo;

    @FXML
    JFXTextField sorterIP;

    @FXML
    JFXTextField sorterPort;

    @FXML
    JFXTextField dropOffset;

    @FXML
    JFXTextField deleteBeforeDays;

    @FXML
    JFXTextField totalGrids;

    @FXML
    JFXTextField leftStart;

    @FXML
    JFXTextField leftEnd;

    @FXML
    JFXTextField rightStart;

    @FXML
    JFXTextField rightEnd;

    @FXML
    JFXButton refreshPrinter;

    @FXML
    JFXButton addPrinter;

    @FXML
    JFXButton removePrinter;

    @FXML
    JFXTreeTableView<PrinterModel> treeTableView;
    @FXML
    JFXTreeTableColumn<PrinterModel, String> nameColumn;
    @FXML
    JFXTreeTableColumn<PrinterModel, String> ipColumn;

    @FXML
    ConfirmButton confirmBtn;

    /**
     * Backs the printer tree table through RecursiveTreeItem; refreshPrinterList rebuilds it from
     * PrintService.ALL_PRINTERS and the add button appends unsaved rows.
     */
    private ObservableList<PrinterModel> printerList;

    /**
     * Kept in a field so addPrinters, running on the thread started by addPrintersAction, can
     * retitle the same spinner for each printer.
     */
    private Spinner spinner;

    private ConfigService configService;

    private final PrintService printService;

    /** Set by the grid listener in bindGrids: the grid fields last checked out consistent. */
    private boolean gridsValid;

    /**
     * Guards the depot number, sorter IP and port, and keeps confirm off while the grid listener in
     * bindGrids has found the grid fields inconsistent.
     */
    private ChangeListener<String> validation = (observable, oldValue, newValue) -> {
        // The checks short-circuit, so validate() runs, and shows its message, only up to the
        // first failing field; gridsValid is read last and is not recomputed here, so the grid
        // state comes from the latest grid listener run.
        if (!sorterIP.validate() || !sorterPort.validate() || !transitDepotNo.validate() || !gridsValid) {
            confirmBtn.disable();
        } else {
            confirmBtn.enable();
        }
    };

    public SettingCenterController(Client client, ClientHandler clientHandler, ConfigService configService, PrintService printService) {
        super(client, clientHandler);
        this.configService = configService;
        this.printService = printService;
    }

    /**
     * Initialize is called automatically by FXMLLoader after injecting the values into the @FXML annotated components.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Confirm starts on submit; the tab listener below swaps it to addPrintersAction only
        // while printerConfigTab is selected and back to submit on any other tab.
        confirmBtn.setText("确认");
        confirmBtn.setOnAction(this::submit);
        addValidation();
        tabPane.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == printerConfigTab) {
                confirmBtn.setOnAction(this::addPrintersAction);
            } else {
                confirmBtn.setOnAction(this::submit);
            }
        });
        // Tags the numeric fields in each control's properties map under the key vkType; nothing
        // in this class reads the tag.
        sorterIP.getProperties().put("vkType", "numeric");
        sorterPort.getProperties().put("vkType", "numeric");
        dropOffset.getProperties().put("vkType", "numeric");
        deleteBeforeDays.getProperties().put("vkType", "numeric");
        totalGrids.getProperties().put("vkType", "numeric");
        leftStart.getProperties().put("vkType", "numeric");
        leftEnd.getProperties().put("vkType", "numeric");
        rightStart.getProperties().put("vkType", "numeric");
        rightEnd.getProperties().put("vkType", "numeric");
        // initPrinter fills printerList synchronously from PrintService.ALL_PRINTERS on this
        // thread before the button handlers are attached.
        initPrinter();
        addListeners();
    }

    @Override
    public void init() {
        SorterInfo sorterInfo = Configuration.getSorterInfo();
        // Each setText below fires the listeners from addValidation when the text changes, so
        // filling the form also re-runs validation and the grid checks.
        sorterIP.setText(sorterInfo.getHost());
        sorterPort.setText(String.valueOf(sorterInfo.getPort()));
        transitDepotNo.setText(Configuration.getTransitDepotNo());

        deleteBeforeDays.setText(String.valueOf(Configuration.getDeleteBeforeDays()));

        dropOffset.setText(String.valueOf(Configuration.getDropOffsetTime()));

        totalGrids.setText(String.valueOf(Configuration.getTotalGrids()));

        Pair<Integer, Integer> left = configService.getLeftGridsRange();
        Pair<Integer, Integer> right = configService.getRightGridsRange();
        // The grid fields are set one at a time, so the grid listener sees a mix of old and new
        // values in between and may derive and write a right range; the last two setText calls
        // overwrite it with the stored right range from configService.
        leftStart.setText(String.valueOf(left.getLeft()));
        leftEnd.setText(String.valueOf(left.getRight()));
        rightStart.setText(String.valueOf(right.getLeft()));
        rightEnd.setText(String.valueOf(right.getRight()));

    }

    private void addValidation() {
        RequiredFieldValidator rv = new RequiredFieldValidator();
        rv.setMessage("该项不能为空");
        // The depot number must be non-empty, IP and port use their own validators, and the five
        // grid fields must be numeric before bindGrids parses them.
        transitDepotNo.getValidators().add(rv);
        sorterIP.getValidators().add(new IPValidator());
        sorterPort.getValidators().add(new PortValidator());
        totalGrids.getValidators().add(new NumberValidator());
        leftStart.getValidators().add(new NumberValidator());
        leftEnd.getValidators().add(new NumberValidator());
        rightStart.getValidators().add(new NumberValidator());
        rightEnd.getValidators().add(new NumberValidator());
        transitDepotNo.textProperty().addListener(validation);
        sorterIP.textProperty().addListener(validation);
        sorterPort.textProperty().addListener(validation);
        bindGrids(totalGrids);
        bindGrids(leftStart);
        bindGrids(leftEnd);
        bindGrids(rightStart);
        bindGrids(rightEnd);
    }

    /**
     * Each grid field gets its own copy of this listener, and textField tells that copy which
     * field was edited, so the derivation below depends on the edited field.
     */
    private void bindGrids(JFXTextField textField) {
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!totalGrids.validate() || !leftStart.validate() || !leftEnd.validate() || !rightStart.validate() || !rightEnd
                    .validate()) {
                gridsValid = false;
                confirmBtn.disable();
                return;
            }
            // The button is enabled here, when the other fields are valid, before the range checks.
            // Any failed check below disables it again.
            if (newValue.equals(oldValue)) {
                return;
            } else {
                gridsValid = true;
                validation.changed(observable, oldValue, newValue);
            }
            int total = Integer.parseInt(totalGrids.getText());
            int ls = Integer.parseInt(leftStart.getText());
            int le = Integer.parseInt(leftEnd.getText());
            int rs = Integer.parseInt(rightStart.getText());
            int re = Integer.parseInt(rightEnd.getText());
            // A side has length 0 unless both its start and end are positive; e.g. left 1..10
            // gives left = 10, and 0..0 gives 0.
            int left = 0, right = 0;
            if (ls > 0 && le > 0) {
                left = le - ls + 1;
            }
            if (rs > 0 && re > 0) {
                right = re - rs + 1;
            }

            // Rejects negative starts, reversed ranges, an end past total, and a zero start with a
            // positive end; 0..0 passes as an unused side, so total 24 with left 1..24 and right
            // 0..0 is accepted.
            if (ls < 0 || rs < 0 || ls > le || rs > re || Math.max(le, re) > total || (ls == 0 && le > 0) || (rs == 0 && re > 0)) {
                gridsValid = false;
                confirmBtn.disable();
                return;
            }

            // ranges don't cover all grids: derive the opposite side's range from the edited one
            if (total != left + right) {
                gridsValid = false;
                confirmBtn.disable();
                // Editing totalGrids or leftEnd keeps the left range and rewrites the right;
                // editing rightEnd keeps the right range and rewrites the left; edits to either
                // start field only disable confirm. The setText calls re-enter the listeners of
                // the rewritten fields, which run the checks again with the new values.
                if (textField == totalGrids || textField == leftEnd) {
                    Pair<Integer, Integer> range = getRange(ls, le, total, left);
                    rightStart.setText(String.valueOf(range.getLeft()));
                    rightEnd.setText(String.valueOf(range.getRight()));
                } else if (textField == rightEnd) {
                    Pair<Integer, Integer> range = getRange(rs, re, total, right);
                    leftStart.setText(String.valueOf(range.getLeft()));
                    leftEnd.setText(String.valueOf(range.getRight()));
                }
            }
        });
    }

    /**
     * Returns the range holding the total - other grids not covered by the given side: after it
     * when end < total, otherwise before start. E.g. start 1, end 10, total 24, other 10 gives
     * 11..24; start 15, end 24, total 24, other 10 gives end 14 and start 14 - 13 = 1, so 1..14.
     * An empty side 0..0 with other 0 yields 1..total, and the end is capped at total.
     */
    private Pair<Integer, Integer> getRange(int start, int end, int total, int other) {
        if (end < total) {
            start = end + 1;
            end = start + total - other - 1;
        } else {
            end = start - 1;
            start = end - (total - other - 1);
        }
        return Pair.of(start, Math.min(end, total));
    }

    private void addListeners() {
        // The refresh runs on a new thread so the JavaFX thread can keep drawing the spinner,
        // which is closed through runLater once refreshPrinters returns.
        refreshPrinter.setOnAction(e -> {
            Spinner spinner = client.getSpinner().setText("更新打印机列表中，请稍后...");
            spinner.show();
            new Thread(() -> {
                refreshPrinters();
                Platform.runLater(spinner::close);
            }).start();
        });
        addPrinter.setOnAction((e) -> {
            // Appends an unsaved row whose name and IP are derived from the last row; nothing
            // reaches PrintService until confirm on the printer tab runs addPrinters.
            printerList.add(createPrinter());
        });
        // The selected index is -1 when nothing is selected, so the remove handler below is only
        // reachable with a selected row.
        removePrinter.disableProperty().bind(Bindings.equal(-1, treeTableView.getSelectionModel().selectedIndexProperty()));
        removePrinter.setOnAction(e -> {
            PrinterModel printer = treeTableView.getSelectionModel().getSelectedItem().getValue();
            // Rows with isAdded false exist only in printerList and are dropped locally; added
            // printers go through a confirm dialog and PrintService.deletePrinter.
            if (!printer.isAdded()) {
                printerList.remove(printer);
            } else {
                Dialog dialog = client.getDialog().reset()
                        .setText(String.format("确认删除打印机: %s ?", printer.getName()));
                dialog.setHeading("温馨提示");
                dialog.getCancelButton().setOnAction(event -> dialog.close());
                dialog.getConfirmButton().setOnAction(event -> {
                    // The delete and the following refresh run on a new thread; the confirm dialog
                    // is closed right after the thread starts, without waiting for the result, and
                    // failures are logged and shown through client.getDialog() on the JavaFX
                    // thread.
                    Spinner spinner = client.getSpinner().setText(String.format("正在删除打印机 %s", printer.getName()));
                    spinner.show();
                    new Thread(() -> {
                        try {
                            printService.deletePrinter(printer.getName());
                            refreshPrinters();
                            Platform.runLater(() -> {
                                spinner.close();
                                // Runs after the list rebuild queued by refreshPrinters, so
                                // clearing the selection leaves removePrinter disabled until a row
                                // is picked again.
                                treeTableView.getSelectionModel().clearSelection();
                            });
                        } catch (IOException | InterruptedException ex) {
                            logger.error(ex.getMessage(), ex);
                            Platform.runLater(() -> {
                                spinner.close();
                                client.getDialog().setText(ex.getMessage()).show();
                            });
                        }
                    }).start();

                    dialog.close();
                });
                dialog.enableAction();
                dialog.show();
            }
        });
    }

    private void initPrinter() {
        setupEditableTableView();
    }

    /**
     * Called here only from worker threads: PrintService.refresh runs on the caller's thread, the
     * table rebuild is queued to the JavaFX thread, and when the current view's id is sortingView
     * printers are re-bound to the grids that need packages; a PrinterNotFoundException there is
     * only logged as a warning.
     */
    private void refreshPrinters() {
        printService.refresh();
        Platform.runLater(this::refreshPrinterList);
        if ("sortingView".equals(client.getCurrentView().getId())) {
            try {
                printService.autoBind(client.getNeedPackageGrids());
            } catch (PrinterNotFoundException e) {
                logger.warn(e.getMessage());
            }
        }
    }

    private <T> void setupCellValueFactory(JFXTreeTableColumn<PrinterModel, T> column,
                                           Function<PrinterModel, ObservableValue<T>> mapper) {
        // Rows that pass column.validateValue read the model's property through mapper; other rows
        // fall back to the column's computed value.
        column.setCellValueFactory((TreeTableColumn.CellDataFeatures<PrinterModel, T> param) -> {
            if (column.validateValue(param)) {
                return mapper.apply(param.getValue().getValue());
            } else {
                return column.getComputedValue(param);
            }
        });
    }

    private void setupEditableTableView() {
        setupCellValueFactory(nameColumn, PrinterModel::nameProperty);
        setupCellValueFactory(ipColumn, PrinterModel::ipProperty);
        nameColumn.setCellFactory((TreeTableColumn<PrinterModel, String> param) -> new EditablePrinterCell<>());
        // Edit commits write the new value into the PrinterModel at the edited row, changing only
        // the row in printerList; addPrinters reads these values when confirm runs on the printer
        // tab.
        nameColumn.setOnEditCommit((TreeTableColumn.CellEditEvent<PrinterModel, String> t) -> {
            (t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow()).getValue())
                    .setName(t.getNewValue());
        });

        // The IP column's editor comes from NumEditorBuilder, while the name column uses
        // EditablePrinterCell's default editor.
        ipColumn.setCellFactory((TreeTableColumn<PrinterModel, String> param) -> new EditablePrinterCell<>(new NumEditorBuilder()));
        ipColumn.setOnEditCommit((TreeTableColumn.CellEditEvent<PrinterModel, String> t) -> {
            (t.getTreeTableView().getTreeItem(t.getTreeTablePosition().getRow()).getValue())
                    .setIp(t.getNewValue());
        });

        // printerList must exist before the root is built on it; RecursiveTreeItem follows changes
        // to the list, so refreshPrinterList can clear and refill it in place.
        printerList = FXCollections.observableArrayList();
        refreshPrinterList();

        // build tree
        treeTableView.setRoot(new RecursiveTreeItem<>(printerList, RecursiveTreeObject::getChildren));
        treeTableView.setShowRoot(false);
        treeTableView.setEditable(true);

    }

    private void refreshPrinterList() {
        // Rebuilds from scratch, so unsaved rows added with the add button are dropped on each
        // refresh; it changes the table's backing list, so callers run it on the JavaFX thread.
        printerList.clear();
        for (PrinterInfo printer : PrintService.ALL_PRINTERS) {
            printerList.add(createPrinter(printer));
        }
    }

    private PrinterModel createPrinter() {
        // With an empty list a default PrinterModel is the template, otherwise the last row is.
        // Only the second dash segment is incremented, and only when it is all digits: aio-3 gives
        // aio-4 and aio-3-b gives aio-4-b; a name without a dash falls back to aio-1, and a
        // non-numeric segment is copied unchanged. The IP's fourth dot part is incremented, so one
        // ending in .20 ends in .21, and the IP stays empty with fewer than four parts.
        PrinterModel curr = new PrinterModel();
        if (printerList.size() > 0) {
            curr = printerList.get(printerList.size() - 1);
        }
        String name = "aio-1";
        String ip = "";
        String[] nameData = curr.getName().split("-");
        if (nameData.length >= 2) {
            Matcher no = pattern.matcher(nameData[1]);
            if (no.matches()) {
                nameData[1] = String.valueOf(Integer.parseInt(no.group(0)) + 1);
            }
            name = StringUtils.join(nameData, "-");
        }
        String[] ipData = curr.getIp().split("\\.");
        if (ipData.length >= 4) {
            ipData[3] = String.valueOf(Integer.parseInt(ipData[3]) + 1);
            ip = StringUtils.join(ipData, ".");
        }
        return new PrinterModel(name, ip, false);

    }

    private PrinterModel createPrinter(PrinterInfo printer) {
        // Rows built from PrintService data are marked added, and the IP column shows the
        // printer's port value.
        return new PrinterModel(printer.getName(), printer.getPort(), true);
    }

    private void submit(ActionEvent event) {
        event.consume();
        // Each setting is saved in turn and each save returns a count; a restart is offered only
        // when every count is positive. Any exception, including a NumberFormatException from an
        // empty or non-numeric field, is shown in a dialog and logged.
        try {
            int depotNoSaved = configService.saveTransitDepotNo(transitDepotNo.getText());
            int sorterInfoSaved = configService.saveSorterInfo(sorterIP.getText(), Integer.parseInt(sorterPort.getText()));
            int deleteDaysSaved = configService.saveDeleteBeforeDays(Integer.parseInt(deleteBeforeDays.getText()));
            int dropOffsetSaved = configService.saveDropOffsetTime(Integer.parseInt(dropOffset.getText()));
            int leftGridsSaved = configService
                    .saveLeftGrids(Pair.of(Integer.parseInt(leftStart.getText()), Integer.parseInt(leftEnd.getText())));
            int rightGridsSaved = configService
                    .saveRightGrids(Pair.of(Integer.parseInt(rightStart.getText()), Integer.parseInt(rightEnd.getText())));

            if (depotNoSaved > 0 && sorterInfoSaved > 0 && deleteDaysSaved > 0 && dropOffsetSaved > 0
                    && leftGridsSaved > 0 && rightGridsSaved > 0) {
                Dialog confirmDialog = client.getDialog().reset().enableAction();
                confirmDialog.setHeading("温馨提示");
                confirmDialog.setText("设置参数后需要重新启动程序才能生效，是否现在重启？");
                confirmDialog.getConfirmButton().setOnAction(e -> {
                    try {
                        // The flag is set before restarting and cleared again if
                        // ProcessUtils.restart throws IOException, so it does not stay set after a
                        // failed restart.
                        GlobalCache.getInstance().setShutdownImmediately(true);
                        ProcessUtils.restart();
                    } catch (IOException ex) {
                        logger.error(ex.getMessage(), ex);
                        GlobalCache.getInstance().setShutdownImmediately(false);
                        client.getDialog().setText(ex.getMessage()).show();
                    }
                });
                confirmDialog.getCancelButton().setOnAction(e -> {
                    confirmDialog.close();
                });
                confirmDialog.show();
            } else {
                client.getDialog().setText("保存失败").show();
            }
        } catch (Exception ex) {
            client.getDialog().setText(ex.getMessage()).show();
            logger.error(ex.getMessage(), ex);
        }
    }

    private void addPrintersAction(ActionEvent event) {
        event.consume();
        // The spinner goes into the field so addPrinters can retitle it per printer; the finally
        // block closes it on the JavaFX thread whether adding succeeds or fails.
        spinner = client.getSpinner().setText("更新打印机列表中，请稍后...");
        spinner.show();
        new Thread(() -> {
            try {
                addPrinters();
                refreshPrinters();
                // The success message is shown only when addPrinters and refreshPrinters both
                // return without throwing.
                Platform.runLater(() -> {
                    treeTableView.getSelectionModel().clearSelection();
                    client.getDialog().setBodySuccess().setText("添加打印机成功，请刷新打印机确认")
                            .showTimedDialog(DialogConstants.SHOWING_TIME_SUCCESS);
                });
            } catch (Exception e) {
                Platform.runLater(() -> {
                    client.getDialog().setText(e.getMessage()).show();
                });
                logger.error(e.getMessage(), e);
            } finally {
                Platform.runLater(() -> {
                    spinner.close();
                });
            }
        }).start();
    }

    private void addPrinters() throws IOException, InterruptedException, PrinterDuplicateException {
        // Walks printerList in order and checks every row, added or not, for a repeated name or
        // IP, throwing PrinterDuplicateException at the first repeat. Unsaved rows are sent to
        // PrintService as they are reached, so rows before a duplicate have already been added
        // when it throws; rows with isAdded true only take part in the duplicate check.
        Set<String> nameSet = new HashSet<>();
        Set<String> ipSet = new HashSet<>();
        for (PrinterModel printer : printerList) {
            if (nameSet.contains(printer.getName())) {
                throw new PrinterDuplicateException(
                        String.format("检测到重复打印机：%s，请修改后再次添加", printer.getName()));
            } else if (ipSet.contains(printer.getIp())) {
                throw new PrinterDuplicateException(String.format("检测到重复IP：%s，请修改后再次添加", printer.getIp()));
            } else {
                nameSet.add(printer.getName());
                ipSet.add(printer.getIp());
            }
            if (printer.isAdded()) {
                continue;
            }
            spinner.setText(String.format("正在添加打印机 %s : %s", printer.getName(), printer.getIp()));
            printService.addPrinter(printer.getName(), printer.getIp());
        }
    }

}
