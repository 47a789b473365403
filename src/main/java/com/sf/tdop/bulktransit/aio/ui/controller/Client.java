/*
 * Contract for the application shell. It covers a stack of views navigated by showView,
 * showNextView and goBack, and dialogs built from views. It also covers the menu, back and log
 * button states and header colour, the current user property, the primary stage and virtual
 * keyboard, and an observable list of grid ids.
 */
package com.sf.tdop.bulktransit.aio.ui.controller;

import com.jfoenix.controls.JFXBadge;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.component.Spinner;
import com.sf.tdop.bulktransit.aio.ui.model.UserModel;
import com.sf.tdop.bulktransit.aio.ui.view.BaseView;

import java.util.List;

import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

public interface Client {

	void initSystemCalculator();

	/**
	 * In AioClient this does nothing unless setPrimaryStage was called first, since it needs the
	 * stage's scene.
	 */
	void initKeyboard();

	void showCurrentView();

	void goBack();

	/**
	 * In AioClient this pops views until the one with this id is on top, so the id must already be
	 * on the stack.
	 */
	void goBack(String id);

	void addView(BaseView viewRef);

	void showNextView();

	void showView(String id);

	BaseView getCurrentView();

	void showDialogView(String id);

	void showDialogView(String id, boolean isOverlayClose);

	/**
	 * In AioClient the view's root must be a Region and its controller a DialogController.
	 */
	void showDialogView(BaseView view, boolean isOverlayClose);

	void activateBackBtn();

	void activateMenuBtn();

	void activateLogBtn();

	void deactivateLogBtn();

	JFXBadge getLogBtn();

	UserModel getUser();

	void setUser(UserModel user);

	void setTransitDepotNo(String transitDepotNo);

	ObjectProperty<UserModel> userProperty();

	void toggleMenu();

	Stage getPrimaryStage();

	void setPrimaryStage(Stage primaryStage);

	void setHeaderBlack();

	void setHeaderWhite();

	Spinner getSpinner();

	Dialog getDialog();

	void setBackBtnHandler(EventHandler<ActionEvent> handler);

	ListProperty<Integer> needPackageGridsProperty();

	List<Integer> getNeedPackageGrids();

	void setNeedPackageGrids(List<Integer> needPackageGridIdList);

}
