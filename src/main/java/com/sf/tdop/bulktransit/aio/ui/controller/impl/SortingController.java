/*
 * Runs the sorting screen. When the FXML loads, it builds one badge-topped button per grid and
 * binds each badge to the package calculator's count for that grid. It then clears stored data,
 * announces that the view is ready, and offers to restore a saved sorting fragment. init()
 * subscribes to EventBus and pushes the grid list to the client on a background task. Sorter
 * events and Observer callbacks from Information and Statistician can arrive on any thread, so
 * each UI change is posted through Platform.runLater. clear() undoes the subscription and resets
 * the counts, and getCurrentProgress() snapshots the same values that the restore step reads back.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXBadge;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXMasonryPane;
import com.jfoenix.controls.JFXSnackbar;
import com.jfoenix.controls.JFXSnackbarLayout;
import com.sf.tdop.ascs.framework.event.AskCheckingEvent;
import com.sf.tdop.ascs.framework.event.ConnectedEvent;
import com.sf.tdop.ascs.framework.event.DisconnectedEvent;
import com.sf.tdop.ascs.framework.event.SelfCheckingEvent;
import com.sf.tdop.ascs.framework.sort.information.Information;
import com.sf.tdop.ascs.framework.sort.statistics.Statistician;
import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;
import com.sf.tdop.ascs.framework.spring.context.listener.event.AfterInitializeSortingViewEvent;
import com.sf.tdop.ascs.framework.support.util.JsonUtils;
import com.sf.tdop.ascs.framework.support.util.TaskUtils;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.Constants;
import com.sf.tdop.bulktransit.aio.constants.MsgCode;
import com.sf.tdop.bulktransit.aio.event.model.CellStatusChangeEvent;
import com.sf.tdop.bulktransit.aio.event.model.DeleteRepeatedWaybillEvent;
import com.sf.tdop.bulktransit.aio.event.model.DroppedEvent;
import com.sf.tdop.bulktransit.aio.event.model.PackageCompletedEvent;
import com.sf.tdop.bulktransit.aio.event.model.PackageEvent;
import com.sf.tdop.bulktransit.aio.event.model.PackageFailEvent;
import com.sf.tdop.bulktransit.aio.event.model.SortingEvent;
import com.sf.tdop.bulktransit.aio.exception.PrinterNotFoundException;
import com.sf.tdop.bulktransit.aio.service.CleanDataService;
import com.sf.tdop.bulktransit.aio.service.PrintService;
import com.sf.tdop.bulktransit.aio.service.domain.InterruptFragment;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.GridPlan;
import com.sf.tdop.bulktransit.aio.ui.component.Menu;
import com.sf.tdop.bulktransit.aio.ui.component.Spinner;
import com.sf.tdop.bulktransit.aio.ui.component.TransitionGroup;
import com.sf.tdop.bulktransit.aio.ui.constants.DialogConstants;
import com.sf.tdop.bulktransit.aio.ui.constants.SortingConstants;
import com.sf.tdop.bulktransit.aio.ui.controller.BaseController;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.util.PackageCalculator;
import com.sf.tdop.bulktransit.aio.ui.model.ErrorMessageModel;
import com.sf.tdop.bulktransit.aio.ui.model.GridDesModel;
import com.sf.tdop.bulktransit.aio.ui.view.BaseView;
import com.sf.tdop.bulktransit.aio.ui.view.Views;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;
import javafx.util.Duration;
import javafx.util.converter.NumberStringConverter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 分拣场景控制器
 */
@View(path = "/fxml/sorting.fxml", name = "sortingView", index = 1)
public class SortingController extends BaseController implements Observer, Initializable {
    private static final Logger logger = LoggerFactory.getLogger(SortingController.class);

    /**
     * Style classes for the graphic of the status labels; setAll is used with them, so a label
     * carries only one status class at a time.
     */
    private static final String SUCCESS = "success-status";
    private static final String WAITING = "waiting-status";
    private static final String FAILURE = "failure-status";

    private static final String CIRCLE = "circle";
    private static final String FONT_XS = "font-xs";
    /**
     * Upper bound for the recent-waybill list, whose newest entry is always at index 0.
     */
    private static final int WAYBILL_LIST_MAX_SIZE = 10;
    /**
     * Key in a grid button's properties map for its List<GridDesModel>, which the button's action
     * handler reads.
     */
    private static final String GRID_DES_KEY = "des";

    @FXML
    Pane root;

    @FXML
    Label connectionStatus;
    @FXML
    Label selfCheckingStatus;
    @FXML
    Label packagesPerHour;
    @FXML
    Label errorPackagesRate;
    @FXML
    Label totalSortedPackages;
    @FXML
    Label totalErrorPackages;

    @FXML
    Label sortingNo;
    @FXML
    JFXListView<Label> waybillList;

    @FXML
    ScrollPane scrollPane;

    @FXML
    JFXMasonryPane bucketsField;
    @FXML
    JFXButton printerButton;

    @FXML
    StackPane sortPane;
    @FXML
    Circle sortCircle;
    @FXML
    Text sortMsg;

    private Menu menu;
    private List<VBox> bucketList; //格口容器列表
    private TransitionGroup sortDialog;
    private Spinner spinnerPackage;

    /**
     * Holds one quantity property per grid, indexed from 0, so grid number i uses index i - 1.
     */
    private PackageCalculator packageCalculator;

    private Views views;
    private LogCenterController logCenterController;
    private GridPlan gridPlan;
    private JFXSnackbar snackbar;
    private PrintService printService;
    private CleanDataService cleanDataService;

    /**
     * 自动绑定监听器
     */
    private ChangeListener<ObservableList<Integer>> autobindListener = (observable, oldValue, newValue) -> {
        // clear() sets the grids to null before it removes this listener, so this guard keeps that
        // change, or an empty list, from reaching autoBind.
        if (newValue == null || newValue.size() == 0) {
            return;
        }
        try {
            // A missing printer is only logged; the new grid list still stands.
            printService.autoBind(newValue);
        } catch (PrinterNotFoundException e) {
            logger.warn(e.getMessage());
        }
    };

    /**
     * 构造函数
     *
     * @param client
     */
    @Autowired
    public SortingController(Client client, ClientHandler clientHandler, Menu menu, Views views, PrintService printService, CleanDataService cleanDataService) {
        super(client, clientHandler);
        this.menu = menu;
        this.views = views;
        this.printService = printService;
        this.cleanDataService = cleanDataService;
        // Registers this controller with both Information and Statistician; their notifications
        // arrive in update().
        Information.addObserver0(this);
        Statistician.addObserver0(this);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Created first because the grid loop below binds every badge to it and restoreSortingData
        // fills it.
        packageCalculator = new PackageCalculator();

        // 获取分拣机状态并在 UI 界面进行显示
        SorterInfo sorterInfo = GlobalCache.getInstance().getSorterInfo();
        // Shows sorter statuses that the cache recorded before this view existed; a null status
        // leaves the label as the FXML loaded it.
        if (sorterInfo.getConnectionStatus() != null) {
            setConnectionStatus(sorterInfo.getHost(), sorterInfo.getPort(), sorterInfo.getConnectionStatus());
        }
        if (sorterInfo.getSelfCheckingStatus() != null) {
            setSelfCheckingStatus(sorterInfo.getSelfCheckingStatus());
        }

        // 初始化日志中心
        initLogCenter();

        // 添加相应的监听器
        addListener();

        // Spinner shared with the client; onPackageEvent shows it and the completed or failed
        // package events close it.
        spinnerPackage = client.getSpinner();

        // Pairs the circle and text so that onSortingEvent can show them together as a timed
        // popup.
        sortDialog = new TransitionGroup(sortCircle, sortMsg);
        sortPane.getChildren().addAll(sortDialog);

        bucketList = new ArrayList<>();
        // 获取格口布局计划控制器
        try {
            // A load failure is only logged.
            gridPlan = (GridPlan) views.get("gridPlanView").getController();
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }

        // 创建格口按钮 VBox 容器
        List<Integer> needPackageGrids = new ArrayList<>();
        // Grids run from 1 to getTotalGrids(), and bucketList keeps them in order, so grid 5 sits
        // at index 4 and binds to quantityProperty(4); the "#" pattern shows a count of 3 as "3".
        for (int i = 1; i <= Configuration.getTotalGrids(); i++) {
            JFXBadge bucket = createBtn(String.valueOf(i));
            bucket.textProperty().bindBidirectional(packageCalculator.quantityProperty(i - 1), new NumberStringConverter("#"));
            bucket.setFocusTraversable(false);
            Label des = new Label();
            des.getStyleClass().add(FONT_XS);
            VBox container = new VBox(bucket, des);
            container.setAlignment(Pos.CENTER);
            container.setSpacing(5);

            bucketList.add(container);

            // Every grid starts out listed as needing packaging; initSortSchedule pushes this list
            // from GlobalCache to the client.
            needPackageGrids.add(i);
        }
        GlobalCache.getInstance().setNeedPackageGridIdList(needPackageGrids);
        bucketsField.getChildren().addAll(bucketList);

        // The clean and the ready event come before restoreSortingData, so data restored from the
        // fragment file is applied last.
        cleanDataService.clean();
        //发布初始化分拣界面完成事件
        ApplicationContext.onApplicationEvent(new AfterInitializeSortingViewEvent());

        restoreSortingData();
    }

    @Override
    public void init() {
        // 设置 UI 样式、并生成效果
        client.setHeaderBlack();
        client.activateMenuBtn();
        client.activateLogBtn();

        // The clean-data button is turned off while sorting and turned back on in clear().
        menu.deactivateCleanDataBtn();

        // EventBus registration happens here rather than in initialize, and clear() undoes it.
        initSortSchedule();
    }

    /**
     * 是否继续上次分拣进度的确认
     */
    private void restoreSortingData() {

        // Stays null when the file is missing or unreadable, which skips the prompt.
        String cacheData = null;
        try {
            cacheData = FileUtils.readFileToString(new File(SortingConstants.FRAGMENT_FILE), "UTF-8");
        } catch (IOException ignore) {
        } finally {
            //读取后删除分拣缓存文件
            FileUtils.deleteQuietly(new File(SortingConstants.FRAGMENT_FILE));
        }
        if (StringUtils.isNotEmpty(cacheData)) {// 存在分拣数据
            try {
                // The two buttons carry ButtonData NO and YES, and only YES restores.
                Alert alert = new Alert(javafx.scene.control.Alert.AlertType.CONFIRMATION, "", new ButtonType("取消", ButtonBar.ButtonData.NO), new ButtonType("确定", ButtonBar.ButtonData.YES));
                alert.setTitle("提醒");
                alert.setHeaderText("是否恢复上一次的分拣工作？");
                alert.initOwner(client.getPrimaryStage());
                Optional<ButtonType> buttonType = alert.showAndWait();
                if (buttonType.get().getButtonData().equals(ButtonBar.ButtonData.YES)) {
                    //恢复数据
                    InterruptFragment fragment = JsonUtils.toObject(cacheData, InterruptFragment.class);
                    GlobalCache.getInstance().setSortType(fragment.getSortType());
                    packageCalculator.initData(fragment.getSortedList());
                    Statistician.recover(fragment.getSpeedPreHour(), fragment.getTotalCount(), fragment.getRecallCount(), fragment.getRecallRate());
                }
            } catch (IOException ex) {
                // A read or parse failure is logged and shown in the client dialog, and nothing is
                // restored.
                logger.error(ex.getMessage(), ex);
                client.getDialog().setText(ex.getMessage()).show();
            }
        }
    }


    /**
     * 初始化分拣任务：设置开包格口
     */
    private void initSortSchedule() {
        // Subscribes the @Subscribe methods below; sorter events are not received before this
        // call.
        EventBus.getDefault().register(this);

        TaskUtils.run(() -> {
            //设置开包格口
            client.needPackageGridsProperty().removeListener(autobindListener);
            client.setNeedPackageGrids(GlobalCache.getInstance().getNeedPackageGridIdList());

            // Back on the FX thread to label the grids, re-arm the listener and open the protocol
            // dialog.
            Platform.runLater(() -> {
                //生成格口流向描述信息
                generateGridDes();
                client.needPackageGridsProperty().addListener(autobindListener);
                client.showDialogView("protocolView", false);
            });
        });
    }

    /**
     * 创建日志中心
     */
    private void initLogCenter() {
        // The same view instance is shown by both click handlers below.
        BaseView view = views.get("logCenterView");
        try {
            logCenterController = (LogCenterController) view.getController();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        JFXBadge logBtn = client.getLogBtn();
        // Added before the binding, so the value the binding copies in already switches the badge
        // on or off.
        addBadgeTextListener(logBtn);//添加为0不显示的监听事件
        logBtn.textProperty().bindBidirectional(logCenterController.unreadMsgProperty(), new NumberStringConverter("#"));
        ((JFXButton) logBtn.getControl()).setOnAction(event -> {
            // A click on the inner button or on the badge itself does the same thing: clear the
            // log view, show it as a dialog, and reset the unread count, which hides the badge
            // through the listener.
            views.get("logCenterView").clear();
            client.showDialogView(view, true);
            logCenterController.resetUnreadMsg();
        });
        logBtn.setOnMouseClicked(event -> {
            views.get("logCenterView").clear();
            client.showDialogView(view, true);
            logCenterController.resetUnreadMsg();
        });

        // 消息条
        snackbar = new JFXSnackbar(root);

    }

    /**
     * 当日志中心没有未读消息时，消除数量显示
     *
     * @param badge
     */
    private void addBadgeTextListener(JFXBadge badge) {
        badge.textProperty().addListener((observable, oldValue, newValue) -> {
            // The badge shows only for counts above zero: "3" enables it and "0" disables it.
            if (Integer.parseInt(newValue) > 0) {
                badge.setEnabled(true);
            } else {
                badge.setEnabled(false);
            }
            // The redraw is deferred to the FX thread.
            Platform.runLater(badge::refreshBadge);
        });
    }

    /**
     * 添加事件监听
     */
    private void addListener() {
        client.getPrimaryStage().iconifiedProperty().addListener((ov, oldValue, newValue) -> {
            // Runs only when the window is restored from minimized (newValue false), calling
            // refreshUI on the FX thread, directly if already there.
            if (!newValue) {
                // 窗口还原时执行
                if (Platform.isFxApplicationThread()) {
                    // 调用该方法的线程已经在FX线程上
                    refreshUI();
                } else {
                    // 调用该方法的线程不在FX线程上
                    Platform.runLater(this::refreshUI);
                }
            }
        });

        printerButton.setOnAction(event -> {
            client.showDialogView("printerView");
        });
    }


    /**
     * 获取当前分拣进度
     *
     * @return
     */
    public InterruptFragment getCurrentProgress() {

        // Captures the same fields that restoreSortingData reads back: the sort type, four
        // Statistician values and the sorted waybills per grid.
        InterruptFragment fragment = new InterruptFragment();
        fragment.setSortType(GlobalCache.getInstance().getSortType());
        fragment.setSpeedPreHour(Statistician.getSpeedPreHour());
        fragment.setRecallRate(Statistician.getRecallRate());
        fragment.setTotalCount(Statistician.getTotalCount());
        fragment.setRecallCount(Statistician.getRecallCount());
        fragment.setSortedList(packageCalculator.getAllData());

        return fragment;
    }

    // 刷新 UI 显示
    private void refreshUI() {
    }

    /**
     * 生成格口按钮
     *
     * @param text 按钮显示的文字
     * @return
     */
    private JFXBadge createBtn(String text) {

        JFXButton btn = new JFXButton(text);
        btn.getStyleClass().addAll(CIRCLE);
        btn.setFocusTraversable(false);
        // Opens the grid plan dialog titled with this grid's number, for example "5格口流向", with the
        // descriptions stored under GRID_DES_KEY, or null if none were stored.
        btn.setOnAction(event -> {
            List<GridDesModel> des = (List<GridDesModel>) (btn.getProperties().get(GRID_DES_KEY));
            gridPlan.setTitle(String.format("%s格口流向", text));
            gridPlan.setGridDes(des);
            client.showDialogView("gridPlanView");
        });

        JFXBadge badge = new JFXBadge(btn);
        badge.getStyleClass().add("badge");
        badge.setId(text);
        // Starts hidden; the listener enables it only for counts above zero and redraws it.
        badge.setEnabled(false);
        badge.textProperty().addListener((observable, oldValue, newValue) -> {
            badge.setEnabled(Integer.parseInt(newValue) > 0);
            badge.refreshBadge();
        });

        return badge;
    }

    /**
     * 格口流向描述生成
     */
    private void generateGridDes() {
        Map<Integer, String> gridLabels = new HashMap<>();
        Map<Integer, List<GridDesModel>> gridDesMap = new HashMap<>();

        // 生成格口流向描述
        gridDesMap.forEach((gridId, desList) -> {
            // 获取当前格口 VBox 容器
            VBox container = bucketList.get(gridId - 1);
            if (container == null) {// 当前格口真实不存在，跳过
                return;
            }
            // 获取当前格口按钮
            JFXButton button = (JFXButton) ((JFXBadge) container.getChildren().get(0)).getControl();
            // 获取当前格口描述标签
            Label des = (Label) container.getChildren().get(1);

            // The descriptions stored on the button are what its action handler later passes to
            // the grid plan view.
            button.getProperties().put(GRID_DES_KEY, desList);

            // Only grids in the client's package list get a visible description label.
            if (client.getNeedPackageGrids().contains(gridId)) {// 开包格口
                des.setText(gridLabels.get(gridId));
            }
        });
    }

    @Override
    public void clear() {
        logger.debug("Sorting controller clean data");
        // Guarded so that clear() also works when init() never registered this controller.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        logCenterController.reset();
        views.get("logCenterView").clear();
        views.get("printerView").clear();

        // 重置分拣统计
        packageCalculator.reset();
        // 重置 UI
        client.setHeaderWhite();
        client.deactivateLogBtn();

        // Nulled before the listener is removed; the listener's null guard keeps this from
        // reaching autoBind.
        client.setNeedPackageGrids(null);
        client.needPackageGridsProperty().removeListener(autobindListener);

        menu.activateCleanDataBtn();
    }

    @Subscribe
    public void onConnectedEvent(ConnectedEvent evt) {
        // setConnectionStatus posts to the FX thread itself, so these handlers can run on any
        // thread.
        setConnectionStatus(evt.getHost(), evt.getPort(), Constants.SORTER_CONNECTED);
    }

    @Subscribe
    public void onDisconnectedEvent(DisconnectedEvent evt) {
        setConnectionStatus(evt.getHost(), evt.getPort(), Constants.SORTER_DISCONNECTED);
    }

    @Subscribe
    public void onAskCheckingEvent(AskCheckingEvent evt) {
        setSelfCheckingStatus(Constants.SORTER_ASK_SELF_CHECKING);
    }

    @Subscribe
    public void onSelfCheckingEvent(SelfCheckingEvent evt) {
        // Any failed check maps to SORTER_SELF_CHECKED_FAIL, which setSelfCheckingStatus shows as
        // a failure.
        setSelfCheckingStatus(evt.isSuccessed() ? Constants.SORTER_SELF_CHECKED_SUCCESS
                : Constants.SORTER_SELF_CHECKED_FAIL);
    }

    @Subscribe
    public void onSortingEvent(SortingEvent evt) {
        // Only successful sorts update the screen; every other code is ignored.
        if (evt.getCode() == MsgCode.SORTING_SUCCESS) { //分拣成功

            Platform.runLater(() -> {
                sortDialog.showTimedDialog(DialogConstants.SHOWING_TIME_DEFAULT);
                // Cells are joined with commas, so cells [3, 7] display as "3,7".
                String cells = StringUtils.join(evt.getCells(), ',');

                sortMsg.setText(String.format("%s", cells));
                sortingNo.setText(String.format("%s", evt.getWaybill()));

                ObservableList<Label> list = waybillList.getItems();

                String timestamp = DateTime.now().toString("HH:mm:ss");
                // New rows go on top in the form "[HH:mm:ss]: waybill (cells)".
                list.add(0, new Label(String.format("[%s]: %s (%s)", timestamp, evt.getWaybill(), cells)));

                // After an insert the bottom row is dropped, so the 11th entry pushes out the
                // oldest and the list stays at 10.
                if (list.size() > WAYBILL_LIST_MAX_SIZE) {
                    list.remove(list.size() - 1);
                }
            });

        }
    }

    @Subscribe
    public void onDeleteRepeatedWaybill(DeleteRepeatedWaybillEvent evt) {
        Platform.runLater(() -> {
            // Cell numbers start at 1, so cell 4 maps to index 4 - 1 = 3; the bound badge count
            // follows the removal.
            int index = evt.getCell() - 1;
            packageCalculator.remove(index, evt.getWaybill());
        });
    }

    @Subscribe
    public void onDroppedEvent(DroppedEvent evt) {
        // Only drops with flag 2 add the waybill to its grid.
        if (evt.getFlag() == 2) {
            Platform.runLater(() -> {
                int index = evt.getCell() - 1;
                packageCalculator.add(index, evt.getWaybill());
            });
        }
    }

    @Subscribe
    public void onCellStatusChangeEvent(CellStatusChangeEvent evt) {
        Platform.runLater(() -> {
            int index = evt.getCell() - 1;
            // Status 1 removes the listed waybills from the grid; any other status adds them, and
            // an empty array changes nothing.
            if (evt.getStatus() == 1) {
                packageCalculator.remove(index, evt.getWaybills());
            } else {
                if (evt.getWaybills().length == 0) {
                    return;
                }
                packageCalculator.add(index, evt.getWaybills());
            }
        });
    }

    @Subscribe
    public void onPackageEvent(PackageEvent evt) {
        Platform.runLater(() -> {
            // Stays up until the completed or failed package event closes it.
            spinnerPackage.setText("开始建包，请稍后...");
            spinnerPackage.show();
        });
    }

    @Subscribe
    public void onPackageCompletedEvent(PackageCompletedEvent evt) {
        Platform.runLater(() -> {
            spinnerPackage.close();
            String msg = String.format("建包成功 --> 信息：%s", evt.toString());
            // The success dialog shows the event's toString() for a timed duration.
            client.getDialog().setBodySuccess().setText(msg).showTimedDialog(DialogConstants.SHOWING_TIME_SUCCESS);
        });
    }

    @Subscribe
    public void onPackageFailEvent(PackageFailEvent evt) {
        Platform.runLater(() -> {
            spinnerPackage.close();
        });
    }

    /**
     * 设置链接状态
     *
     * @param host   网络连接地址
     * @param port   网络连接端口
     * @param status 是否成功 1 成功 0 失败
     */
    private void setConnectionStatus(String host, int port, int status) {
        // Connected shows the host and port joined by a colon; any other status shows the
        // not-connected text with the failure style.
        if (status == Constants.SORTER_CONNECTED) {
            Platform.runLater(() -> {
                connectionStatus.setText(String.format("%s:%d", host, port));
                // setAll swaps out the previous status class instead of adding to it.
                connectionStatus.getGraphic().getStyleClass().setAll(SUCCESS);
            });
        } else {
            Platform.runLater(() -> {
                connectionStatus.setText("龙门架未连接");
                connectionStatus.getGraphic().getStyleClass().setAll(FAILURE);
            });
        }

    }

    /**
     * 设置检查状态
     *
     * @param status 检查状态 1 成功 0 失败 -1 请求中
     */
    private void setSelfCheckingStatus(int status) {
        // A request shows the waiting style and success shows the success style; every other
        // value, including a failure, shows the failure text.
        if (status == Constants.SORTER_ASK_SELF_CHECKING) {
            Platform.runLater(() -> {
                selfCheckingStatus.setText("请求自检中");
                selfCheckingStatus.getGraphic().getStyleClass().setAll(WAITING);
            });
        } else if (status == Constants.SORTER_SELF_CHECKED_SUCCESS) {
            Platform.runLater(() -> {
                selfCheckingStatus.setText("自检成功");
                selfCheckingStatus.getGraphic().getStyleClass().setAll(SUCCESS);
            });
        } else {
            Platform.runLater(() -> {
                selfCheckingStatus.setText("自检失败");
                selfCheckingStatus.getGraphic().getStyleClass().setAll(FAILURE);
            });
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        // Information entries go to the message log, while any Statistician notification refreshes
        // the four counters whatever arg holds.
        if (o instanceof Information) {
            if (null != arg && arg instanceof Information.Entry) {
                addMsg((Information.Entry) arg);
            }
        } else if (o instanceof Statistician) {
            refreshSortingRate();
        }
    }

    /**
     * 往消息列表添加消息回调方法
     */
    private void addMsg(Information.Entry msg) {
        Platform.runLater(() -> {
            // RECALL entries become sort-error records in the log center and also pop the
            // snackbar. SUCCESS entries go to the success log only, and all other levels go to the
            // error log and also pop the snackbar.
            switch (msg.getLevel()) {
                case RECALL: {
                    ErrorMessageModel errorMessage = new ErrorMessageModel();
                    errorMessage.setWaybill(msg.getWaybill());
                    errorMessage.setType(msg.getFormat());
                    errorMessage.setMessage(msg.getTitle());
                    errorMessage.setFullMessage(msg.getDetail());
                    errorMessage.setTime(new DateTime(msg.getTimestamp()).toString("HH:mm:ss"));

                    createSortErrorMsg(errorMessage);
                    break;
                }
                case SUCCESS:
                    createMsg(buildMsg(msg), true);
                    break;
                default:
                    createMsg(buildMsg(msg), false);
                    break;
            }
        });
    }

    private String buildMsg(Information.Entry entry) {
        // The entry's timestamp is formatted to HH:mm:ss and its detail becomes the message text.
        String timestamp = new DateTime(entry.getTimestamp()).toString("HH:mm:ss");
        return buildMsg(entry.getDetail(), timestamp);
    }


    private String buildMsg(String msg, String timestamp) {
        // A blank time falls back to the current time; the result reads "[08:15:30]：text", with a
        // full-width colon.
        if (StringUtils.isBlank(timestamp)) {
            timestamp = DateTime.now().toString("HH:mm:ss");
        }

        return String.format("[%s]：%s", timestamp, msg);
    }

    private void createSortErrorMsg(ErrorMessageModel errorMessage) {
        // Adds the record to the log center's sort-error list.
        logCenterController.createSortErrorMsg(errorMessage);//日志中心错误信息条未读消息数量加1

        // 消息条
        snackbar.close();
        snackbar.enqueue(new JFXSnackbar.SnackbarEvent(new JFXSnackbarLayout(errorMessage.getOneLineString()), Duration.millis(1000)));
    }

    private void createMsg(String msg, Boolean success) {
        // Success messages only go to the log; only errors also show the snackbar.
        if (success) {
            logCenterController.createSuccessMsg(msg);//日志中心正确信息条未读消息数量加1
        } else {
            logCenterController.createErrorMsg(msg);//日志中心错误信息条未读消息数量加1

            // 消息条
            snackbar.close();
            snackbar.enqueue(new JFXSnackbar.SnackbarEvent(new JFXSnackbarLayout(msg), Duration.millis(1000)));
        }
    }

    private void refreshSortingRate() {
        Platform.runLater(() -> {
            packagesPerHour.setText(String.valueOf(Statistician.getSpeedPreHour()));
            // The recall rate is a fraction turned into a percentage with two decimals, for
            // example 0.0345 becomes "3.45".
            errorPackagesRate.setText(String.format("%.2f", Statistician.getRecallRate() * 100));
            totalSortedPackages.setText(String.valueOf(Statistician.getTotalCount()));
            totalErrorPackages.setText(String.valueOf(Statistician.getRecallCount()));
        });
    }

}
