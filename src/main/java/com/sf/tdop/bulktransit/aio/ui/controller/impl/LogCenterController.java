/*
 * Keeps the message center. It has a sortable, waybill-filterable tree table of sort-error records
 * and two newest-first label lists, one for error text and one for success text. Other code pushes
 * entries in through `createSortErrorMsg`, `createErrorMsg` and `createSuccessMsg`. One shared
 * `listListener` watches the table's item count and the error list's size. It adds every increase
 * to `unreadMsg`, which callers read through `unreadMsgProperty`. The backing lists are created in
 * the constructor, bound in `initialize`, and the table columns and filter are wired in `init`.
 * `reset` empties everything and detaches the counting listener.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableColumn;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.jfoenix.skins.JFXTableColumnHeader;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;
import com.sf.tdop.bulktransit.aio.ui.model.ErrorMessageModel;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 错误消息数据
 */
@View(path = "/fxml/logCenter.fxml", name = "logCenterView")
public class LogCenterController
        extends DialogController
        implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(LogCenterController.class);

    @FXML
    JFXTreeTableView<ErrorMessageModel> sortingErrorLogs;
    @FXML
    JFXTreeTableColumn<ErrorMessageModel, String> timeColumn;
    @FXML
    JFXTreeTableColumn<ErrorMessageModel, String> waybillColumn;
    @FXML
    JFXTreeTableColumn<ErrorMessageModel, String> typeColumn;
    @FXML
    JFXTreeTableColumn<ErrorMessageModel, String> messageColumn;
    @FXML
    JFXTextField searchField;

    @FXML
    JFXListView<Label> errorLogs;
    @FXML
    JFXListView<Label> successLogs;

    @FXML
    Label sortingErrorMsgCount;

    @FXML
    Label errorMsgCount;
    @FXML
    Label successMsgCount;

    /**
     * Backing list of the table; `setupReadOnlyTableView` wraps it in a `RecursiveTreeItem` root.
     */
    private ObservableList<ErrorMessageModel> sortErrorList;

    /**
     * Set as the list view's items through a bidirectional binding, so adding to
     * `errorLogs.getItems()` changes this list's size and feeds the unread counter.
     */
    private ListProperty<Label> errorList;
    private ListProperty<Label> successList;

    private IntegerProperty unreadMsg;

    // 用来为列表控件添加监听，统计没有读取的消息
    private ChangeListener<Number> listListener = (observable, oldValue, newValue) -> {
        // Example: a count going 3 → 5 adds 2 unread; 5 → 0 resets to 0; 5 → 4 leaves the unread
        // count unchanged.
        int added = newValue.intValue() - oldValue.intValue();
        // 增加的数量。若：
        //   大于0 表示增加消息
        //   列表清空时重置未读数量
        if (added > 0)
            unreadMsg.setValue(unreadMsg.get() + added);
        else if (newValue.intValue() == 0) {
            resetUnreadMsg();
        }
    };

    public LogCenterController(Client client, ClientHandler clientHandler) {
        super(client, clientHandler);

        // The properties get real lists here, before FXML `initialize` binds them, so the list
        // views adopt these lists instead of a null value.
        errorList = new SimpleListProperty<>();
        successList = new SimpleListProperty<>();
        unreadMsg = new SimpleIntegerProperty(0);

        sortErrorList = FXCollections.observableArrayList();
        errorList.setValue(FXCollections.observableArrayList());
        successList.setValue(FXCollections.observableArrayList());
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // 展示错误详细情况的窗口
        Dialog sortErrorDialog = client.getDialog().reset();
        Dialog errorDialog = client.getDialog();
        Dialog successDialog = client.getDialog().setBodySuccess();
        // 把监听添加到列表当中，当列表添加元素时，消息计数
        sortingErrorLogs.currentItemsCountProperty().addListener(listListener);
        errorList.sizeProperty().addListener(listListener);


        /*
        列表中，点击消息，显示详细情况
         */
        sortingErrorLogs.setOnMouseClicked(e -> {
            // 点击的不是表头且有选中项时，显示详细信息
            if (!(e.getTarget() instanceof JFXTableColumnHeader)
                    && sortingErrorLogs.getSelectionModel().getSelectedItem() != null) {
                ErrorMessageModel errorMessage = sortingErrorLogs.getSelectionModel().getSelectedItem().getValue();

                sortErrorDialog.setText(errorMessage.toString()).show();
                sortingErrorLogs.getSelectionModel().clearSelection();
            }
        });

        // Wired before the bindings below, which is fine because the handlers read the selection
        // only when clicked.
        addListener(errorLogs, errorDialog);
        addListener(successLogs, successDialog);

        /*
        绑定列表数据与页面
         */
        errorLogs.itemsProperty().bindBidirectional(errorList);
        successLogs.itemsProperty().bindBidirectional(successList);

        /*
        绑定列表数量
         */
        errorMsgCount.textProperty().bind(
                Bindings.createStringBinding(() -> String.format("(%d)", errorList.size()),
                        errorList.sizeProperty()));
        successMsgCount.textProperty().bind(
                Bindings.createStringBinding(() -> String.format("(%d)", successList.size()),
                        successList.sizeProperty()));
    }


    @Override
    public void init() {
        setupReadOnlyTableView();
    }

    /**
     * 初始化表格列，设置可复用的只读列。
     *
     * @param column       表格列
     * @param mapper       从模型中取出该列的属性
     * @param <T> 列值类型
     */
    private <T> void setupCellValueFactory(JFXTreeTableColumn<ErrorMessageModel, T> column,
                                           Function<ErrorMessageModel, ObservableValue<T>> mapper) {
        column.setCellValueFactory((TreeTableColumn.CellDataFeatures<ErrorMessageModel, T> param) -> {
            // Plain rows go through the mapper to the model's property; rows the column does not
            // validate fall back to the column's computed value.
            if (column.validateValue(param)) {
                return mapper.apply(param.getValue().getValue());
            } else {
                return column.getComputedValue(param);
            }
        });
    }

    /**
     * 初始化只读的表格控件，用于展示分拣错误消息
     */
    private void setupReadOnlyTableView() {
        // 列内容的属性
        setupCellValueFactory(timeColumn, ErrorMessageModel::timeProperty);
        setupCellValueFactory(waybillColumn, ErrorMessageModel::waybillProperty);
        setupCellValueFactory(typeColumn, ErrorMessageModel::typeProperty);
        setupCellValueFactory(messageColumn, ErrorMessageModel::messageProperty);

        // 把数据放到表格当中
        sortingErrorLogs.setRoot(
                new RecursiveTreeItem<>(sortErrorList, RecursiveTreeObject::getChildren));
        sortingErrorLogs.setShowRoot(false);
        // 通过时间排序
        sortingErrorLogs.getSortOrder().add(timeColumn);

        // 当输入框的内容变化的时候，按运单号过滤表格
        searchField.textProperty()
                .addListener((observable, oldVal, newVal) -> {
                    // Replaces the filter on every keystroke. An empty search string matches every
                    // row because `contains("")` is true.
                    sortingErrorLogs.setPredicate(errorMessageItem -> {
                        ErrorMessageModel errorMessage = errorMessageItem.getValue();
                        // 使用waybill作为判断依据
                        return errorMessage.getWaybill().contains(newVal);
                    });
                });
        /*
        使用数字虚拟键盘
         */
        searchField.getProperties().put("vkType", "numeric");

        // Counts only the rows currently shown, so it drops while a search filter hides rows.
        sortingErrorMsgCount.textProperty().bind(
                Bindings.createStringBinding(
                        () -> String.format("(%d)", sortingErrorLogs.getCurrentItemsCount()),
                        sortingErrorLogs.currentItemsCountProperty()));
    }

    /**
     * 为列表添加监听事件
     */
    private void addListener(JFXListView<Label> logs, Dialog dialog) {
        logs.setOnMouseClicked(e -> {
            Label item = logs.getSelectionModel().getSelectedItem();
            if (null != item) {
                dialog.setText(item.getText()).show();
                logs.getSelectionModel().clearSelection();
            }
        });
    }


    private void createMsg(String msg,
                           JFXListView<Label> logs) {
        Label text = new Label(msg);
        // Capping at the list's preferred width keeps long messages from widening the list.
        text.setMaxWidth(logs.getPrefWidth());
        // Index 0 puts the newest message at the top.
        logs.getItems().add(0, text);
    }

    public void createSortErrorMsg(ErrorMessageModel errorMessage) {
        // 手动增加表格计数，再加入列表并重新排序
        IntegerProperty count = sortingErrorLogs.currentItemsCountProperty();
        // Raising the count fires `listListener` with +1; for example 4 → 5 adds one unread
        // message before the row is even inserted.
        count.set(count.get() + 1);
        sortErrorList.add(errorMessage);
        // Re-applies the time sort order so the new record takes its place instead of staying at
        // the end.
        sortingErrorLogs.sort();
    }

    public void createErrorMsg(String msg) {
        createMsg(msg, errorLogs);
    }


    public void createSuccessMsg(String msg) {
        createMsg(msg, successLogs);
    }

    public IntegerProperty unreadMsgProperty() {
        return unreadMsg;
    }

    public void resetUnreadMsg() {
        unreadMsg.setValue(0);
    }

    /**
     * 清空消息展示当中的消息
     */
    public void reset() {
        sortErrorList.clear();
        // Setting the count to 0 fires `listListener` once more, resetting unread. It happens
        // before the listener is removed below.
        sortingErrorLogs.currentItemsCountProperty().set(0);

        // 停止计数
        sortingErrorLogs.currentItemsCountProperty().removeListener(listListener);
        // After this, added messages no longer raise the unread count. The listeners are attached
        // again only in `initialize`.
        errorList.sizeProperty().removeListener(listListener);

        // Because the listener is already gone, these clears do not trigger it. Hence the explicit
        // zeroing of `unreadMsg` that follows.
        errorLogs.getItems().clear();
        successLogs.getItems().clear();
        unreadMsg.setValue(0);
    }

    @Override
    public void clear() {
        // Only the error list's listener is removed here; the table-count listener stays attached.
        errorList.sizeProperty().removeListener(listListener);
    }
}
