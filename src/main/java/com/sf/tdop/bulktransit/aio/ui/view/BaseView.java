/*
 * Wraps one @View bean and its annotation. The first request for the root node or the controller
 * loads the FXML named by the annotation's path, with that bean as controller. getView also reruns
 * a BaseController's init on every call, and clear forwards to its clear.
 */
package com.sf.tdop.bulktransit.aio.ui.view;

import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.controller.BaseController;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

/**
 * 一个 @View 界面：Spring Bean 作为控制器，FXML 在第一次使用时才加载（控制器初始化可能要用到之后才设置的主窗口）。
 */
public class BaseView {

	private final Object controller;
	private final View annotation;
	private Parent view;

	public BaseView(Object controller, View annotation) {
		this.controller = controller;
		this.annotation = annotation;
	}

	/**
	 * 界面名，即 @View 的 name
	 */
	public String getId() {
		return annotation.name();
	}

	int getIndex() {
		return annotation.index();
	}

	/**
	 * 界面根节点；控制器是 BaseController 时，每次获取都调用其 init() 刷新界面数据。
	 */
	public Parent getView() throws IOException {
		// Loading first makes sure the controller's FXML fields are injected before init uses
		// them.
		load();
		if (controller instanceof BaseController) {
			((BaseController) controller).init();
		}
		return view;
	}

	public Object getController() throws IOException {
		// Forces the load so the returned controller already has its FXML fields filled.
		load();
		return controller;
	}

	public void clear() {
		if (controller instanceof BaseController) {
			((BaseController) controller).clear();
		}
	}

	/**
	 * synchronized so two threads cannot both see view as null and load the FXML twice; once set,
	 * view never changes.
	 */
	private synchronized void load() throws IOException {
		if (view == null) {
			FXMLLoader loader = new FXMLLoader(BaseView.class.getResource(annotation.path()));
			loader.setController(controller);
			view = loader.load();
		}
	}
}
