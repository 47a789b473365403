/*
 * Administrator screen that lists one toggle per available environment and switches the
 * application to the chosen one. initialize builds one row per environment in the settings VBox,
 * with every button in one ToggleGroup and recorded in a map by environment name. It preselects
 * the current environment and only then attaches the listener, so the initial selection does not
 * trigger a restart. Picking another toggle stores that environment in env and restarts the
 * process through ProcessUtils with it.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.jfoenix.controls.JFXToggleButton;
import com.sf.tdop.bulktransit.aio.Environment;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.controller.BaseController;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.util.ProcessUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@View(path = "/fxml/administrator.fxml", name = "administratorView")
public class AdministratorController extends BaseController implements Initializable {

	private static final Logger logger = LoggerFactory.getLogger(AdministratorController.class);

	@FXML
	VBox settings;

	private final Environment env;
	private ToggleGroup envGroup;
	private Map<String, JFXToggleButton> buttonMap;

	@Autowired
	public AdministratorController(Client client, ClientHandler clientHandler, Environment env) {
		super(client, clientHandler);
		this.env = env;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		buttonMap = new HashMap<>();
		createSettings();
		// If no button carries the current environment's name, the map returns null and no toggle
		// is selected.
		envGroup.selectToggle(buttonMap.get(Environment.current().getEnvironment()));
		envGroup.selectedToggleProperty().addListener((observable, oldVal, newVal) -> {
			// Clicking the selected toggle again leaves no selection; nothing is saved or
			// restarted then, but the status line is still printed.
			JFXToggleButton selectedEnv = (JFXToggleButton)envGroup.getSelectedToggle();
			if (selectedEnv != null) {
				env.setEnvironment(selectedEnv.getId());
				try {
					// The button's id is the environment name set in addSetting, which is how the
					// selection is turned back into an environment.
					ProcessUtils.restart(env.getEnvironment(selectedEnv.getId()));
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
			System.out.format("current env: %s\nselected env: %s\n", Environment.current(), env.getEnvironment());
		});
	}

	@Override
	public void init() {
		// Entering this screen shows the back button and hides the menu button.
		client.activateBackBtn();
	}

	/**
	 * Create one toggle setting per available environment.
	 */
	private void createSettings() {
		Environment[] environmentList = env.getEnvironmentList();
		// The group is created here, so initialize must call this method before it touches
		// envGroup.
		envGroup = new ToggleGroup();
		for (Environment environment : environmentList) {
			addSetting(environment.getEnvironment(), envGroup);
		}
	}

	/**
	 * Adds a labelled toggle row whose button id is the given title.
	 */
	private void addSetting(String title, ToggleGroup toggleGroup) {
		GridPane setting = new GridPane();
		Separator separator = new Separator();
		ColumnConstraints cc = new ColumnConstraints();
		cc.setHgrow(Priority.SOMETIMES);
		setting.getColumnConstraints().addAll(cc);
		// Each row is capped at 500 px wide; the left cell may grow, and the label sits left while
		// the toggle sits right.
		setting.setMaxWidth(500);
		// A separator follows every row, including the last one.
		settings.getChildren().addAll(setting, separator);
		HBox leftNode = new HBox();
		HBox rightNode = new HBox();
		leftNode.setAlignment(Pos.CENTER_LEFT);
		rightNode.setAlignment(Pos.CENTER_RIGHT);
		setting.addRow(0, leftNode, rightNode);
		Label name = new Label(title);
		name.getStyleClass().add("font-small");
		leftNode.getChildren().add(name);
		JFXToggleButton button = new JFXToggleButton();
		button.setToggleGroup(toggleGroup);
		button.setId(title);
		button.getStyleClass().add("setting-button");
		rightNode.getChildren().add(button);
		// The map uses the same title as the id, which lets initialize find the button for the
		// current environment.
		buttonMap.put(title, button);
	}
}
