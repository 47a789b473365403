/*
 * Main shell controller. It owns a stack of views whose top is shown in viewPane, along with the
 * header buttons, a side drawer, status labels fed by SystemMonitor, and dialogs and spinners laid
 * over stackPane. initialize runs after FXML injection: it wires the drawer around the menu view,
 * hides the log button, installs the default back action, sets up the monitor bindings and saves
 * the user's depot number. It fires AfterInitializeClientViewEvent even if any of those steps
 * fail. Navigation pushes with addView and redraws with showCurrentView; going back pops views and
 * calls clear on each one removed.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXBadge;
import com.jfoenix.controls.JFXDrawer;
import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;
import com.sf.tdop.ascs.framework.spring.context.listener.event.AfterInitializeClientViewEvent;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.service.ConfigService;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.component.Spinner;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;
import com.sf.tdop.bulktransit.aio.ui.controller.util.SystemMonitor;
import com.sf.tdop.bulktransit.aio.ui.model.UserModel;
import com.sf.tdop.bulktransit.aio.ui.view.BaseView;
import com.sf.tdop.bulktransit.aio.ui.view.Views;

import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.DragEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;

import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@View(path = "/fxml/client.fxml", name = "clientView", index = 0)
public class AioClient implements Client, Initializable {

	private static final Logger logger = LoggerFactory.getLogger(AioClient.class);

	private static final String WARNING = "text-warning";
	private static final String ERROR = "text-error";
	/**
	 * The last element is the current view: offerLast pushes and pollLast pops.
	 */
	private Deque<BaseView> viewStack = new ArrayDeque<>();
	private ObjectProperty<UserModel> user = new SimpleObjectProperty<>();
	private ListProperty<Integer> needPackageGrids = new SimpleListProperty<>();

	private Stage primaryStage;

	@FXML
	private StackPane header;
	@FXML
	private StackPane viewPane;
	@FXML
	private Button menuBtn;
	@FXML
	private Button backBtn;
	@FXML
	private JFXBadge logBtn;
	@FXML
	private JFXDrawer drawer;
	@FXML
	private StackPane stackPane;
	@FXML
	private BorderPane rootPane;
	@FXML
	private Label cpuLoad, memoryUsage;
	@FXML
	private Label diskUsage, diskFreeSpace;
	@FXML
	private Label apiStatus, runningTime;

	private final Views viewList;
	private final ConfigService configService;
	private final SystemMonitor systemMonitor;
	/**
	 * The default back action is kept as a field so the same instance can be removed and
	 * reinstalled.
	 */
	private EventHandler<ActionEvent> origHandler = event -> goBack();

    @Autowired
	public AioClient(Views viewList, ConfigService configService,
			SystemMonitor systemMonitor) {
		this.viewList = viewList;
		this.configService = configService;
		this.systemMonitor = systemMonitor;
		// setUser ignores its argument and installs a fixed user, so getUser is non-null before
		// initialize reads the depot number.
		setUser(null);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			// drawer
			Parent box = viewList.get("menuView").getView();
			// rootPane becomes the drawer's content and the menu view its side pane.
			drawer.setContent(rootPane);
			drawer.setSidePane(box);
			deactivateLogBtn();
			setBackBtnHandler(origHandler);
			initSystemCalculator();

			// 设置转运场代码
			setTransitDepotNo(getUser().getTransitDepotNo());

		} catch (Exception e) {
			logger.error(e.getMessage(), e);

		} finally {
			// Listeners to this event receive it even when the set-up above throws.
			ApplicationContext.onApplicationEvent(new AfterInitializeClientViewEvent());
		}
	}

	@Override
	public void initSystemCalculator() {
		// CPU MEMORY
		systemMonitor.initProperties();
		cpuLoad.textProperty().bindBidirectional(systemMonitor.cpuLoadProperty());
		memoryUsage.textProperty().bindBidirectional(systemMonitor.memoryUsageProperty());
		cpuLoad.setAlignment(Pos.CENTER_RIGHT);
		memoryUsage.setAlignment(Pos.CENTER_RIGHT);
		apiStatus.setAlignment(Pos.CENTER_RIGHT);
		// Wide sample texts are laid out first. On the next pulse each label's measured width
		// becomes its preferred width and the text is cleared, so the labels keep a steady width
		// as their values change.
		cpuLoad.setText("99.9%%");
		memoryUsage.setText("99.9%%");
		apiStatus.setText("888ms");
		cpuLoad.layout();
		memoryUsage.layout();
		apiStatus.layout();
		Platform.runLater(() -> {
			cpuLoad.setPrefWidth(cpuLoad.getWidth());
			memoryUsage.setPrefWidth(memoryUsage.getWidth());
			apiStatus.setPrefWidth(apiStatus.getWidth());
			cpuLoad.setText("");
			memoryUsage.setText("");
			apiStatus.setText("");
		});

		// DISK
		systemMonitor.diskUsageProperty().addListener((observable, oldValue, newValue) -> {
			// For example, 12.345 is shown as "12.3GB".
			diskUsage.setText(String.format("%.1fGB", newValue.doubleValue()));
		});
		systemMonitor.diskFreeSpaceProperty().addListener((observable, oldValue, newValue) -> {
			double freeSpace = newValue.doubleValue();
			diskFreeSpace.setText(String.format("%.1fGB", freeSpace));
			// setAll replaces all style classes but keeps the base "label" class. For example, 0.8
			// gives error, 2.5 gives warning and 5 gives plain.
			if (freeSpace <= 1) {
				diskFreeSpace.getStyleClass().setAll("label", ERROR);
			} else if (freeSpace <= 3) {
				diskFreeSpace.getStyleClass().setAll("label", WARNING);
			} else {
				diskFreeSpace.getStyleClass().setAll("label");
			}
		});

		// API
		Circle status = (Circle) apiStatus.getGraphic();
		apiStatus.setGraphic(null);
		systemMonitor.apiStatusProperty().addListener((observable, oldValue, newValue) -> {
			long lag = newValue.longValue();
			// -1 marks no measurement and shows the saved graphic instead of text. Otherwise 150
			// shows "150ms" styled as an error, and 40 shows plainly.
			if (lag != -1) {
				apiStatus.setGraphic(null);
				apiStatus.setText(String.format("%sms", newValue.longValue()));
				if (lag >= 100) {
					apiStatus.getStyleClass().setAll("label", ERROR);
				} else {
					apiStatus.getStyleClass().setAll("label");
				}
			} else {
				apiStatus.setGraphic(status);
				apiStatus.setText("");
			}
		});

		// RUNNING TIME
		systemMonitor.runningTimeProperty().addListener((observable, oldValue, newValue) -> {
			runningTime.setText(newValue.toString());
			// The 20-hour check comes first because any uptime above 20 hours is also above 12.
			if (newValue.upMoreThanHours(20)) {
				runningTime.getStyleClass().setAll("label", ERROR);
			} else if (newValue.upMoreThanHours(12)) {
				runningTime.getStyleClass().setAll("label", WARNING);
			} else {
				runningTime.getStyleClass().setAll("label");
			}
		});
	}

	/**
	 * 初始化虚拟键盘
	 */
	@Override
	public void initKeyboard() {
		if (primaryStage == null) {
			return;
		}
		// The scale is pinned to 2 by setting both the minimum and maximum.
		KeyBoardPopup keyboard = KeyBoardPopupBuilder.create().initScale(2).initLocale(Locale.ENGLISH).build();
		keyboard.addDoubleClickEventFilter(primaryStage);
		keyboard.addEventFilter(DragEvent.ANY, e -> {
		});
		keyboard.setAutoHide(true);
		keyboard.setAutoFix(true);
		keyboard.getKeyBoard().setMaxScale(2);
		keyboard.getKeyBoard().setMinScale(2);

		keyboard.addFocusListener(primaryStage.getScene());
	}

	@Override
	public void showCurrentView() {
		try {
			// On an empty stack the pane is left empty and the resulting exception is logged.
			BaseView view = viewStack.peekLast();

			// The pane is cleared first so that it holds only the top view.
			viewPane.getChildren().clear();
			viewPane.getChildren().add(view.getView());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void showNextView() {
		// The next view is chosen relative to the current top, then pushed and shown.
		addView(viewList.getNext(viewStack.peekLast()));
		showCurrentView();
	}

	@Override
	public void showView(String id) {
		addView(viewList.get(id));
		showCurrentView();
	}

	@Override
	public void addView(BaseView view) {
		try {
			viewStack.offerLast(view);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void showDialogView(String id) {
		showDialogView(id, true);
	}

	@Override
	public void showDialogView(String id, boolean isOverlayClose) {
		showDialogView(viewList.get(id), isOverlayClose);
	}

	@Override
	public void showDialogView(BaseView view, boolean isOverlayClose) {
		try {
			Dialog dialog = getDialog();
			// If the view's root is not a Region or its controller not a DialogController, the
			// cast fails, the exception is logged and no dialog appears.
			dialog.setContent((Region) view.getView());
			((DialogController) view.getController()).setDialog(dialog);
			dialog.setOverlayClose(isOverlayClose);
			dialog.show();
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
	}

	@Override
	public BaseView getCurrentView() {
		return viewStack.peekLast();
	}

	@Override
	public void activateBackBtn() {
		// remove the event handler so we don't initialize multi handler
		setBackBtnHandler(origHandler);
		enableMenuBtn(false);
		enableBackBtn(true);
	}

	@Override
	public void activateMenuBtn() {
		enableBackBtn(false);
		enableMenuBtn(true);
	}

	@Override
	public void activateLogBtn() {
		logBtn.setVisible(true);
	}

	@Override
	public void deactivateLogBtn() {
		logBtn.setVisible(false);
	}

	@Override
	public JFXBadge getLogBtn() {
		return logBtn;
	}

	@Override
	public void goBack() {
		popView();
		showCurrentView();
	}

	@Override
	public void goBack(String id) {
		// Once the stack is empty, peekLast returns null and this loop throws
		// NullPointerException, so the id must be present.
		while (!(viewStack.peekLast().getId().equals(id))) {
			popView();
		}
		showCurrentView();
	}

	@Override
	public UserModel getUser() {
		return user.get();
	}

	/**
	 * Always installs a fixed placeholder user; the argument is ignored.
	 */
	@Override
	public void setUser(UserModel user) {
		UserModel userModel = new UserModel();
		userModel.setName("张三");
		userModel.setTransitDepotNo("755WF");
		userModel.setWorkNo("00000000");
		userModel.setPostName("收派员");
		this.user.set(userModel);
	}

	@Override
	public void setTransitDepotNo(String transitDepotNo) {
		try {
			configService.saveTransitDepotNo(transitDepotNo);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public ObjectProperty<UserModel> userProperty() {
		return user;
	}

	@Override
	public void toggleMenu() {
		if (!drawer.isClosed()) {
			drawer.close();
		} else {
			drawer.open();
		}
	}

	@Override
	public Stage getPrimaryStage() {
		return primaryStage;
	}

	@Override
	public void setPrimaryStage(Stage primaryStage) {
		this.primaryStage = primaryStage;
	}

	@Override
	public void setHeaderBlack() {
		// setAll leaves "black" as the only style class; setHeaderWhite removes every class.
		header.getStyleClass().setAll("black");
	}

	@Override
	public void setHeaderWhite() {
		header.getStyleClass().clear();
	}

	@Override
	public Spinner getSpinner() {
		// A new spinner is built on each call and attached to the shared stackPane.
		return new Spinner().setContainer(stackPane);
	}

	@Override
	public Dialog getDialog() {
		Dialog dialog = new Dialog();
		dialog.setDialogContainer(stackPane);
		// A new Dialog is built on each call, attached to stackPane, and returned after reset and
		// setBodyError.
		return dialog.reset().setBodyError();
	}

	private void enableMenuBtn(Boolean value) {
		menuBtn.setVisible(value);
		menuBtn.setDisable(!value);
	}

	private void enableBackBtn(Boolean value) {
		backBtn.setVisible(value);
		backBtn.setDisable(!value);
	}

	private void popView() {
		if (!viewStack.isEmpty()) {
			// If the stack is empty this does nothing; otherwise the removed view's clear runs.
			viewStack.pollLast().clear();
		}
	}

	@Override
	public void setBackBtnHandler(EventHandler<ActionEvent> handler) {
		backBtn.removeEventHandler(ActionEvent.ACTION, origHandler);
		// setOnAction replaces any earlier handler, so only one back action is active at a time.
		backBtn.setOnAction(handler);
	}

	@Override
	public ListProperty<Integer> needPackageGridsProperty() {
		return needPackageGrids;
	}

	@Override
	public List<Integer> getNeedPackageGrids() {
		return needPackageGrids.get();
	}

	/**
	 * @param grids may be null, which clears the property.
	 */
	@Override
	public void setNeedPackageGrids(List<Integer> grids) {
		// The cache receives the list as given, including null. The property gets a copy wrapped
		// in an observable list, so later changes to grids do not reach the property.
		GlobalCache.getInstance().setNeedPackageGridIdList(grids);
		ObservableList<Integer> list = null;
		if (grids != null) {
			list = FXCollections.observableArrayList(grids);
		}
		needPackageGrids.set(list);
	}

}
