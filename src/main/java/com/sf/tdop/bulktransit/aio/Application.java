/*
 * Starts the JavaFX desktop client. main first makes sure no other copy of the program is running,
 * then launches the application, whose init fires a before-initialize event ahead of the
 * framework's own init. start shows a loading dialog and runs a Task that starts the framework,
 * fires the after-initialize event, and takes the first registered view with its Client
 * controller. On success the primary stage is built around that view; on failure an error dialog
 * is shown. Closing the stage is handed to a handler bound to the client, and stop ends the JVM.
 */
package com.sf.tdop.bulktransit.aio;

import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;
import com.sf.tdop.ascs.framework.spring.context.listener.event.AfterInitializeApplicationEvent;
import com.sf.tdop.ascs.framework.spring.context.listener.event.BeforeInitializeApplicationEvent;
import com.sf.tdop.ascs.framework.spring.javafx.AbstractJavaFxApplicationSupport;
import com.sf.tdop.ascs.framework.support.util.TaskUtils;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.listener.BeforeInitializeApplicationListener;
import com.sf.tdop.bulktransit.aio.ui.action.ClosePrimaryStageEventHandler;
import com.sf.tdop.bulktransit.aio.ui.component.ErrorMessageAlert;
import com.sf.tdop.bulktransit.aio.ui.component.LoadingAlert;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.view.BaseView;
import com.sf.tdop.bulktransit.aio.ui.view.Views;
import com.sf.tdop.bulktransit.aio.util.ProcessUtils;

import java.io.InputStream;

import javafx.concurrent.Task;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan("com.sf.tdop")
public class Application extends AbstractJavaFxApplicationSupport {
	private static final Logger logger = LoggerFactory.getLogger(Application.class);
	
	/**
	 * Root node and controller of the first view. The startup task's call writes them, and
	 * generateClient reads them only after the task has succeeded.
	 */
	private Parent parentScene;
	private Client client;
	@Autowired
	Views views;
	
	public static void main(String[] args) {
		// The duplicate-process check runs before launch, so a refused or failed check ends the
		// JVM before any JavaFX or Spring startup happens.
		try {
			// 检查是否是程序多开
			singleton();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			JOptionPane.showConfirmDialog(null, "程序启动失败: " + e.getMessage(), "严重错误",
					JOptionPane.DEFAULT_OPTION);
			System.exit(1);
		}
		
		launch(Application.class, args);
	}

	@Override
	public void init() throws Exception {
		// The listener is registered before the event is fired so that it receives this
		// before-initialize event, and both happen before super.init().
		ApplicationContext.addListener(new BeforeInitializeApplicationListener());
		ApplicationContext.onApplicationEvent(new BeforeInitializeApplicationEvent());
		super.init();
	}
	
	@Override
	public void start(Stage primaryStage) {
		LoadingAlert loadingAlert = new LoadingAlert("启动", "正在启动  ...");
		loadingAlert.show();
		
		//加载系统
		TaskUtils.call(new Task<Void>() {

			@Override
			protected void succeeded() {
				super.succeeded();

				// A JavaFX dialog closes only when it has a result or a cancel button, so the
				// result is set first; without it close() would leave the loading dialog open.
				loadingAlert.setResult(ButtonType.CLOSE);
				loadingAlert.close();

				generateClient(primaryStage);
			}

			@Override
			protected void failed() {
				super.failed();

				Throwable e = getException();
				logger.error(e.getMessage(), e);

				// The alert's summary is the first line of the root cause's stack trace, and its
				// detail is the full trace of the thrown exception.
				Alert errorMessageAlert = new ErrorMessageAlert("启动错误",
						ExceptionUtils.getRootCauseStackTrace(e)[0], ExceptionUtils.getStackTrace(e));

				loadingAlert.setResult(ButtonType.CLOSE);
				loadingAlert.close();

				errorMessageAlert.showAndWait();
			}

			@Override
			protected Void call() throws Exception {
				// Application.super is needed because plain super here would refer to Task's
				// parent class. The framework start must finish before the after-initialize event
				// is fired and before views are read.
				Application.super.start(primaryStage);
				ApplicationContext.onApplicationEvent(new AfterInitializeApplicationEvent());
				
				// Index 0 of views is taken as the main view and its controller is cast to Client,
				// so a different first view fails here with a ClassCastException and ends in
				// failed().
				BaseView clientView = views.get(0);
				parentScene = clientView.getView();
				client = (Client) clientView.getController();
				client.addView(clientView);
				
				return null;
			}
		});
	}
	
	private void generateClient(Stage primaryStage) {
		primaryStage.setScene(new Scene(parentScene));
		primaryStage.setMaximized(true);
		// The title joins the configured version, the current environment's display name and the
		// device number, each separated by a space.
		primaryStage.setTitle(String.format("ASCS 设备调试 %s %s %s",Configuration.getVersion(), Environment.current().getEnvironmentName(), Configuration.getDeviceNo()));
		InputStream inputStream = getClass().getResourceAsStream("/static/images/ic_launcher.png");
		// The icon is optional: a missing resource gives null and the stage keeps its default
		// icon.
		if (inputStream != null) {
			primaryStage.getIcons().add(new Image(inputStream));
		}
		
		// The client receives the stage and keyboard setup before the stage is shown, and
		// showNextView runs only after show().
		client.setPrimaryStage(primaryStage);
		client.initKeyboard();
		
		primaryStage.setOnCloseRequest(new ClosePrimaryStageEventHandler(client));
		primaryStage.show();
		client.showNextView();
	}
	
	@Override
	public void stop() throws Exception {
		super.stop();
		logger.info("程序已正常关闭。");
		// Exiting here ends the JVM even if non-daemon threads started elsewhere are still
		// running.
		System.exit(0);
	}
	
	/**
	 * 保证单例运行
	 */
	private static void singleton() throws Exception {
		// 判断是否有已经启动的进程
		if (!ProcessUtils.isSingleton()) {
			// 获取有已经启动的进程的ID
			Integer[] otherProcessIds = ProcessUtils.getOtherProcessIds();
			// The other process IDs are joined with commas for both this log line and the dialog
			// text. Answering OK kills them and lets startup continue; any other answer exits this
			// process with status 0.
			logger.info("本机已经有进程[{}]在运行", StringUtils.join(otherProcessIds, ','));

			// 选择是否自动关闭？
			if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(null,
					"本机已经有进程[" + StringUtils.join(otherProcessIds, ',') + "]在运行，请确认是否强制关闭其他进程，[确认] 关闭其他进程？", "重复进程提醒",
					JOptionPane.OK_CANCEL_OPTION)) {
				// 关闭进程
				ProcessUtils.forceKillProcessesQuietly(15, otherProcessIds);
				// 再次判断，如果还不是单例的，通过强力手段关闭进程
				if (!ProcessUtils.isSingleton()) {
					// The IDs are read again because some processes may have exited after the
					// first kill. The remaining ones go to the overload without the leading
					// numeric argument.
					otherProcessIds = ProcessUtils.getOtherProcessIds();
					logger.warn("其他进程[{}]未完全退出，將强制关闭", StringUtils.join(otherProcessIds, ','));
					ProcessUtils.forceKillProcessesQuietly(otherProcessIds);
				}
			} else {
				logger.info("进程[{}]退出", ProcessUtils.getMyProcessId());
				System.exit(0);
			}
		}
	}
}
