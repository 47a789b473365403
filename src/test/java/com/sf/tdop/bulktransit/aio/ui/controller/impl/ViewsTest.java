/*
 * Sets the administrator password property, starts the program and waits until the sorting view is
 * current. All tests then share the one started program and its scene. They check that every @View
 * bean loads, and they open the version center, a grid's plan, the menu drawer and the
 * administrator screen. Each test closes what it opened or goes back, so the sorting view stays
 * current for the next one.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.jfoenix.controls.JFXBadge;
import com.jfoenix.controls.JFXDrawer;
import com.jfoenix.controls.JFXPasswordField;
import com.jfoenix.controls.JFXToggleButton;
import com.sf.tdop.ascs.framework.spring.context.ApplicationContext;
import com.sf.tdop.bulktransit.aio.Environment;
import com.sf.tdop.bulktransit.aio.Program;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.annotation.View;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.component.GridPlan;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.DialogController;
import com.sf.tdop.bulktransit.aio.ui.model.UserModel;
import com.sf.tdop.bulktransit.aio.ui.view.BaseView;
import com.sf.tdop.bulktransit.aio.ui.view.Views;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Every @View, the version center, the grid plan dialog, the menu drawer and the backdoor to the
 * administrator screen, on the started program.
 */
class ViewsTest {

	private static Client client;
	private static Scene scene;

	@BeforeAll
	static void start() throws Exception {
		// the backdoor's password is a setting; this site's differs from the shipped 123
		System.setProperty("backdoor.password", "4711");
		scene = Program.start().getScene();
		client = Program.client();
		// The wait ends only once the sorting view is current, which every test expects as its
		// starting screen.
		Program.waitFor(() -> client.getCurrentView() != null && "sortingView".equals(client.getCurrentView().getId()), 30);
	}

	@Test
	void everyViewLoadsAndShows() throws Exception {
		Views views = Program.bean(Views.class);
		// AnnotationUtils finds @View on the bean's class even when the bean is an instance of a
		// subclass of the annotated class.
		List<String> names = ApplicationContext.getSpring().getBeansWithAnnotation(View.class).values().stream()
				.map(bean -> AnnotationUtils.findAnnotation(bean.getClass(), View.class).name()).collect(Collectors.toList());
		// The exact set means adding or removing a @View needs a change here.
		assertThat(names).containsExactlyInAnyOrder("clientView", "sortingView", "menuView", "protocolView", "printerView",
				"settingCenterView", "cleanDataView", "versionCenterView", "logCenterView", "gridPlanView", "administratorView",
				"statisticsView");

		for (String name : names) {
			BaseView view = views.get(name);
			Object controller = view.getController();
			if (controller instanceof SortingController) {
				// on screen since the start; showing it again needs the clear() of going back first
				assertThat(((SortingController) controller).root.getScene()).isSameAs(scene);
				continue;
			}
			// getView runs on the FX thread and must give a root for every view.
			Parent root = Program.fx(view::getView);
			assertThat(root).as(name).isNotNull();
			// A dialog view that is not yet shown is shown on the main scene and closed again; the
			// administrator root is not required to be on the main scene here.
			if (root.getScene() == null && controller instanceof DialogController) {
				Program.fx(() -> client.showDialogView(view, true));
				assertThat(root.getScene()).as(name).isSameAs(scene);
				Program.fx(((DialogController) controller)::close);
			} else if (!(controller instanceof AdministratorController)) {
				// client window, menu in the drawer, protocol dialog open since the start
				assertThat(root.getScene()).as(name).isSameAs(scene);
			}
		}
	}

	@Test
	void versionCenterShowsVersionProfileEnvironmentAndDevice() throws Exception {
		ClientHandler handler = Program.bean(ClientHandler.class);
		Program.fx(() -> handler.handle("checkVersion", null));
		VersionCenterController version = Program.bean(VersionCenterController.class);
		// The expected values are the version label, the workstation profile, the current
		// environment and the configured device number.
		assertThat(Program.fx(() -> Arrays.asList(version.version.getText(), version.appEnv.getText(), version.workingEnv.getText(),
				version.deviceNo.getText()))).containsExactly("V1.0.0", "workstation", Environment.current().getEnvironment(),
						Configuration.getDeviceNo());
		assertThat(version.version.getScene()).isSameAs(scene);
		// the row names and the widest 32-character device number stay whole (not 打包... or DDD...)
		Program.fx(() -> version.deviceNo.setText("D".repeat(32)));
		// The layout runs at once, so the text nodes reflect the new 32-character value instead of
		// waiting for the next pulse.
		Program.fx(scene.getRoot()::layout);
		assertThat(Program.fx(() -> version.version.getParent().lookupAll(".text").stream().map(text -> ((Text) text).getText())
				.collect(Collectors.toList()))).contains("版本", "打包环境", "工作环境", "设备号", "D".repeat(32));
		Program.fx(version::close);
	}

	@Test
	void clickingAGridOpensItsPlan() throws Exception {
		SortingController sorting = Program.bean(SortingController.class);
		// Each child of bucketsField is a VBox whose first child is the badge around the grid
		// button, so index 4 is the fifth grid, whose plan is titled 5格口流向.
		Button grid5 = (Button) ((JFXBadge) ((VBox) sorting.bucketsField.getChildren().get(4)).getChildren().get(0)).getControl();
		Program.fx(grid5::fire);
		// 回流 sits in the plan's scroll pane, whose content joins the scene on the next pulse
		Dialog plan = Ui.dialog("回流");
		assertThat(Program.fx(() -> Ui.texts(plan))).contains("5格口流向");
		Program.fx(Program.bean(GridPlan.class)::close);
	}

	@Test
	void menuDrawerShowsTheUser() throws Exception {
		JFXDrawer drawer = (JFXDrawer) scene.lookup("#drawer");
		Program.fx(client::toggleMenu);
		// The drawer opens with an animation, so the test waits until it reports itself as opened.
		Program.waitFor(drawer::isOpened, 10);
		try {
			assertThat(drawer.lookup("#cleanDataButton")).as("no data cleaning beside the sorting screen").isNull();
			UserModel user = client.getUser();
			for (String[] label : new String[][] { { "#name", user.getName() }, { "#workNo", user.getWorkNo() },
					{ "#transitDepotNo", user.getTransitDepotNo() }, { "#postName", user.getPostName() } }) {
				// isNotEmpty keeps the check from passing when both the label and the user field
				// are empty.
				assertThat(((Label) drawer.lookup(label[0])).getText()).as(label[0]).isEqualTo(label[1]).isNotEmpty();
			}
		} finally {
			// The drawer is closed again even after a failed check, so other tests start with it
			// closed.
			Program.fx(client::toggleMenu);
			Program.waitFor(drawer::isClosed, 10);
		}
	}

	@Test
	void secretButtonOpensTheAdministratorScreenWithThePassword() throws Exception {
		JFXPasswordField password = openBackdoor();
		// The shipped default is refused, because this run has set a different password.
		Program.fx(() -> password.setText("123"));
		Program.fx(Ui.dialog("Enter the secret word").getConfirmButton()::fire);
		Ui.dialog("Let it go...");
		assertThat(client.getCurrentView().getId()).isEqualTo("sortingView");

		JFXPasswordField secondTry = openBackdoor();
		Program.fx(() -> secondTry.setText("4711"));
		Program.fx(Ui.dialog("Enter the secret word").getConfirmButton()::fire);
		// Only the password set before the start opens the administrator screen.
		Ui.dialog("Welcome back!");
		Program.waitFor(() -> "administratorView".equals(client.getCurrentView().getId()), 10);
		// The toggles must match the workstation's environment list in order, and only the current
		// environment's toggle is selected.
		List<JFXToggleButton> toggles = Program.bean(AdministratorController.class).settings.lookupAll(".jfx-toggle-button").stream()
				.map(JFXToggleButton.class::cast).collect(Collectors.toList());
		assertThat(toggles).extracting(Node::getId).containsExactlyElementsOf(Arrays.stream(Environment.WORKSTATION.getEnvironmentList())
				.map(Environment::getEnvironment).collect(Collectors.toList()));
		assertThat(toggles).filteredOn(JFXToggleButton::isSelected).extracting(Node::getId)
				.containsExactly(Environment.current().getEnvironment());

		// Going back returns to the sorting view that the other tests expect.
		Program.fx(() -> client.goBack());
		Program.waitFor(() -> "sortingView".equals(client.getCurrentView().getId()), 10);
	}

	/** Opens the menu and double clicks its secret button; returns the password field asked for. */
	private static JFXPasswordField openBackdoor() throws Exception {
		JFXDrawer drawer = (JFXDrawer) scene.lookup("#drawer");
		// toggleMenu closes an open drawer, so it is called only when the drawer is closed.
		if (Program.fx(drawer::isClosed)) {
			Program.fx(client::toggleMenu);
		}
		Program.waitFor(drawer::isOpened, 10);
		Node secret = scene.lookup("#secret");
		// A primary-button click event with a click count of 2, still since the press and with no
		// pick result, is fired straight at the secret node.
		Program.fx(() -> secret.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2, false, false,
				false, false, false, false, false, false, false, true, null)));
		// The double click closes the drawer before the password dialog appears.
		Program.waitFor(drawer::isClosed, 10);
		return (JFXPasswordField) Ui.dialog("Enter the secret word").lookup(".jfx-password-field");
	}
}
