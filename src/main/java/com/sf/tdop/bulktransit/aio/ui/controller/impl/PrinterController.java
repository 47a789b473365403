/*
 * Shows how the printers in PrintService's static PRINTER_LIST and PRINTER_MAP are bound to grids,
 * and lets the user change that binding. Each printer gets one row, with its grids drawn as
 * draggable buttons. init auto-binds the client's grids only when no printer has any grid yet, and
 * refreshUI then rebuilds the rows index by index. Dragging a grid button over another printer's
 * pane moves it at once. submit clears all bindings, rebuilds them from the on-screen layout (row
 * id is the printer index, button id is the grid number), sends each printer its grid list through
 * an InfoPrinter, and closes the dialog.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXButton;
import com.sf.tdop.bulktransit.aio.exception.PrinterNotFoundException;
import com.sf.tdop.bulktransit.aio.network.printer.Printer;
import com.sf.tdop.bulktransit.aio.network.printer.impl.InfoPrinter;
import com.sf.tdop.bulktransit.aio.service.PrintService;
import com.sf.tdop.bulktransit.aio.service.domain.PrinterInfo;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.ConfirmButton;
import com.sf.tdop.bulktransit.aio.ui.component.Spinner;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;
import com.sf.tdop.bulktransit.aio.util.algorithms.PrintSolver;

import java.awt.print.PrinterException;
import java.net.URL;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印机绑定窗口
 *
 */
@View(path = "/fxml/printer.fxml", name = "printerView")
public class PrinterController extends DialogController implements
        Initializable {
    private static final Logger logger = LoggerFactory.getLogger(PrinterController.class);
    /**
     * Layout sizes for each printer row and its grid area, followed by the CSS style-class names
     * used on labels, grid buttons and error messages.
     */
    private static final double PRINTER_PANE_SPACING = 5;
    private static final double PRINTER_PANE_HEIGHT = 65;
    private static final double PRINTER_PANE_PADDING = 8;
    private static final double GRID_SPACING = 3;
    private static final String FONT_SMALL = "font-small";
    private static final String CIRCLE = "grid-circle";
    private static final String SELECTED_GRID = "selected-grid";
    private static final String WHITE_BACKGROUND = "white-background";
    private static final String ERROR_MESSAGE = "error-message";

    /**
     * buttonContent is only a marker string put on the dragboard, because the drop handlers read
     * the gesture source instead. PARENT is the button property key that holds the FlowPane the
     * button was last dropped into.
     */
    private final String buttonContent = "button";
    private final String PARENT = "parent";

    @FXML
    VBox printers;
    @FXML
    HBox message;
    @FXML
    ConfirmButton confirmBtn;
    @FXML
    JFXButton method1;
    @FXML
    JFXButton method2;
    @FXML
    JFXButton refreshPrinters;


    /**
     * 依赖
     */
    private final PrintService printService;

    /**
     * 构造方法
     *
     * @param client 客户端
     * @param clientHandler 客户端动作处理器
     */
    public PrinterController(Client client, ClientHandler clientHandler, PrintService printService) {
        super(client, clientHandler);
        this.printService = printService;
    }

    /**
     * {@inheritDoc}
     *
     * @param location  url location
     * @param resources bundle
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        confirmBtn.setText("确认绑定");
        confirmBtn.enable();

        // Button handlers are wired here rather than in init, because init runs again after every
        // printer refresh.
        addListener();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        // isBind becomes true as soon as any printer already has a grid. For example, the map [[],
        // [3, 5]] gives true, so autoBind is skipped and the existing binding is kept.
        Boolean isBind = false;
        for (List<Integer> grids : PrintService.PRINTER_MAP) {
            if (!grids.isEmpty()) {
                isBind = true;
                break;
            }
        }

        // Clears the error from an earlier attempt before a new bind attempt can post one.
        message.getChildren().clear();
        List<Integer> gridList = client.getNeedPackageGrids();
        // A null grid list, or an existing binding, leaves PRINTER_MAP unchanged.
        if (null != gridList && !isBind) {
            // 自动尝试绑定打印机与工作格
            try {
                printService.autoBind(gridList);
            } catch (PrinterNotFoundException e) {
                // createErrorMsg defers its work with Platform.runLater. When init runs on the FX
                // thread, its clearing of the rows therefore happens after the refreshUI below, so
                // only the error stays visible.
                createErrorMsg(e.getMessage());
                logger.warn(e.getMessage());
            }
        }

        refreshUI();
    }

    /**
     * 增加事件监听
     */
    private void addListener() {
        // 重新匹配绑定方式1
        method1.setOnAction((e -> {
            try {
                // Recomputes the whole binding using the PrintSolver.MAX_DISTANCE strategy. On
                // failure the error is shown, but refreshUI still runs.
                printService.autoBind(client.getNeedPackageGrids(), PrintSolver.MAX_DISTANCE);
            } catch (PrinterNotFoundException ex) {
                createErrorMsg(ex.getMessage());
                logger.warn(ex.getMessage());
            }
            refreshUI();
        }));
        // 重新匹配绑定方式2
        method2.setOnAction(e -> {
            try {
                // Same flow as method1, but passes the PrintSolver.MIN_RANGE strategy.
                printService.autoBind(client.getNeedPackageGrids(), PrintSolver.MIN_RANGE);
            } catch (PrinterNotFoundException ex) {
                createErrorMsg(ex.getMessage());
                logger.warn(ex.getMessage());
            }
            refreshUI();
        });

        // 更新打印机列表
        refreshPrinters.setOnAction(e -> {
            Spinner spinner = client.getSpinner().setText("更新打印机列表中，请稍后...");
            spinner.show();
            // printService.refresh runs on a separate thread so the FX thread can keep drawing the
            // spinner. Closing the spinner and calling init go back through runLater because they
            // touch the UI.
            new Thread(() -> {
                printService.refresh();
                Platform.runLater(() -> {
                    spinner.close();
                    init();
                });

            }).start();
        });
    }

    /**
     * 重新布局
     */
    private void refreshUI() {
        // 如果机器列表为0，则禁用绑定方式按钮
        if (printService.PRINTER_LIST.size() == 0) {
            method1.setDisable(true);
            method2.setDisable(true);
            return;
        }

        method1.setDisable(false);
        method2.setDisable(false);
        printers.getChildren().clear();

        // The map index i is used as the printer id and also as the PRINTER_LIST index, so both
        // lists must line up by position.
        for (int i = 0; i < PrintService.PRINTER_MAP.size(); i++) {
            createPrinterPane(i, PrintService.PRINTER_MAP.get(i));
        }
    }

    /**
     * 创建打印机布局
     *
     * @param printerId printer id
     * @param grids grids
     */
    private void createPrinterPane(int printerId, List<Integer> grids) {
        HBox pane = new HBox();
        // submit parses this id back to learn which printer the row's buttons belong to.
        pane.setId(String.valueOf(printerId));
        // 布局间距
        pane.setSpacing(PRINTER_PANE_SPACING);
        // 对齐方式
        pane.setAlignment(Pos.CENTER);

        // 获取打印机名称和端口
        Label name = new Label(PrintService.PRINTER_LIST.get(printerId).getName());
        // Only the last dot-separated part of the port string is shown. A value ending in ".23"
        // shows as "[23]", and a value with no dot is shown whole.
        String[] ip = PrintService.PRINTER_LIST.get(printerId).getPort().split("\\.");
        Label port = new Label(String.format("[%s]", ip[ip.length - 1]));

        VBox labels = new VBox(name, port);
        labels.setAlignment(Pos.CENTER);
        labels.getStyleClass().add(FONT_SMALL);

        FlowPane gridList = new FlowPane();
        gridList.getStyleClass().add(WHITE_BACKGROUND);
        gridList.setMinHeight(PRINTER_PANE_HEIGHT);
        gridList.setVgap(GRID_SPACING);
        gridList.setHgap(GRID_SPACING);
        gridList.setPadding(new Insets(PRINTER_PANE_PADDING));
        HBox.setHgrow(gridList, Priority.ALWAYS);

        for (int grid : grids) {
            JFXButton button = createButton(grid);
            // Starts the button with its own pane as PARENT, which the drag-over handler compares
            // against.
            button.getProperties().put(PARENT, gridList);
            gridList.getChildren().add(button);
        }

        // 增加拖拽事件处理
        addDropHandling(gridList);
        // The grid pane is added last, and submit depends on that: it reads the grid buttons from
        // the row's final child.
        pane.getChildren().addAll(labels, gridList);
        printers.getChildren().add(pane);
    }

    /**
     * 创建错误信息
     *
     * @param msg 错误信息
     */
    private void createErrorMsg(String msg) {
        Platform.runLater(() -> {
            Label label = new Label(msg);
            label.getStyleClass().add(ERROR_MESSAGE);
            printers.getChildren().clear();
            message.getChildren().setAll(label);
        });
    }

    /**
     * 创建格口Button
     *
     * @param grid 格口号
     * @return Button
     */
    private JFXButton createButton(int grid) {
        JFXButton button = new JFXButton(String.valueOf(grid));
        button.setId(String.valueOf(grid));
        button.setFocusTraversable(false);
        button.setDisableVisualFocus(true);
        button.getStyleClass().addAll(CIRCLE, SELECTED_GRID);

        // 拖拽事件处理
        Delta dragDelta = new Delta();
        button.setOnMousePressed(e -> {
            // mouseX,mouseY是相对于button的位置
            dragDelta.x = e.getX();
            dragDelta.y = e.getY();
        });

        button.setOnDragDetected(e -> {
            /* Bind需要设置为TransferMode.MOVE；
               Move操作表示将原来的元素移走，Copy操作表示在新的元素上添加内容，
               例如将文件拖动到桌面时，系统托拽板会生成一个原文件的拷贝 */
            Dragboard db = button.startDragAndDrop(TransferMode.MOVE);
            // 拖动时的snapshot，snapshot括号中的内容物可以做相应的修改
            db.setDragView(button.snapshot(null, null));
            db.setDragViewOffsetX(dragDelta.x);
            db.setDragViewOffsetY(dragDelta.y);
            // 将被拖拽的button中的内容放在content中，这样可以在drop的时候对其进行操作
            ClipboardContent cc = new ClipboardContent();
            // 这里不把button放在cc中，因为无法序列化
            cc.putString(buttonContent);
            db.setContent(cc);
            // 拖动的时候原button设置为不可见，类似剪切的时候不会在原始位置显示
            button.setVisible(false);
        });

        // Makes the button visible again once the gesture ends, whether or not a drop completed.
        button.setOnDragDone(e -> button.setVisible(true));

        return button;
    }

    /**
     * 拖拽事件处理
     *
     * @param pane pane
     */
    private void addDropHandling(Pane pane) {
        pane.setOnDragOver(e -> {
            // button in dragboard
            Button draggingButton = (Button) e.getGestureSource();

            // 如果这个button不在当前打印机下
            if (draggingButton.getParent() != pane) {
                // 把button从原打印机中删除
                ((Pane) draggingButton.getParent()).getChildren().remove(draggingButton);

                ObservableList<Node> children = pane.getChildren();
                // 把button加入到新的打印机中
                children.add(draggingButton);
                // 排序
                children.setAll(children.sorted(Comparator.comparingInt(node -> Integer.parseInt(node.getId()))));
            }
            // 格口(PARENT)属性还不是当前打印机(FlowPane)时才接受拖放
            if (draggingButton.getProperties().get(PARENT) != pane) {
                e.acceptTransferModes(TransferMode.MOVE);
            }
        });

        pane.setOnDragDropped(e -> {
            // 最终的行为, 更新格口对应的打印机
            Button draggingButton = (Button) e.getGestureSource();
            // Records the pane the button was dropped into, so later drags compare against this
            // pane.
            draggingButton.getProperties().put(PARENT, pane);
            e.setDropCompleted(true);
        });
    }

    /**
     * UI确定，更新数据
     */
    public void submit() {
        // 清空先前打印机绑定关系
        printService.unbind();

        for (Node node : printers.getChildren()) {
            HBox pane = (HBox) node;
            int printerId = Integer.parseInt(pane.getId());
            // The grid area is the last child, as createPrinterPane adds it after the labels.
            Pane gridList = (Pane) pane.getChildren().get(pane.getChildren().size() - 1);

            // 设置新的打印机绑定关系
            for (Node grid : gridList.getChildren()) {
                printService.bindGridToPrinter(Integer.parseInt(grid.getId()), printerId);
            }
        }

        // 打印测试包
        for (int i = 0; i < printService.PRINTER_MAP.size(); i++) {
            PrinterInfo printerInfo = printService.PRINTER_LIST.get(i);
            List<Integer> grids = printService.PRINTER_MAP.get(i);

            Printer printer = new InfoPrinter();
            try {
                printer.print(printerInfo.getPrintService(), grids);
            } catch (PrinterException e) {
                logger.error(e.getMessage(), e);
            }
            logger.debug("{}: {}", printerInfo.getName(), grids);
        }
        // The dialog closes only after every printer has been tried.
        super.close();
    }

    @Override
    public void clear() {
        printService.unbind();
    }

    /**
     * 拖拽位移
     */
    class Delta {
        /**
         * x 位移
         */
        double x;

        /**
         * y 位移
         */
        double y;
    }
}
