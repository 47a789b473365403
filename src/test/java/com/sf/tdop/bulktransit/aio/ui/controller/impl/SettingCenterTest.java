/*
 * Opens the settings center through ClientHandler's setting action before each test and closes it
 * after, on the first tab. The tests edit text fields on the FX thread and read whether the
 * confirm button is disabled to see the validation, check how grid ranges are derived from one
 * another, and save through the confirm button. Anything written to ConfigService is set back in
 * finally, and printers are removed again, so later tests and runs see the stored values.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.jfoenix.controls.JFXTextField;
import com.sf.tdop.bulktransit.aio.Program;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.service.ConfigService;
import com.sf.tdop.bulktransit.aio.service.PrintService;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.model.PrinterModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.scene.control.TreeItem;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The settings center as the menu's 设置 opens it (SettingAction): values, validation, derived grid
 * ranges, saving up to the restart prompt (never confirmed: it restarts the JVM), printer tab.
 */
class SettingCenterTest {

	private SettingCenterController settings;
	/**
	 * JUnit makes a new instance for every test, so these fields are filled again by open() each
	 * time.
	 */
	private ConfigService configService;

	@BeforeEach
	void open() throws Exception {
		Program.start();
		settings = Program.bean(SettingCenterController.class);
		configService = Program.bean(ConfigService.class);
		ClientHandler handler = Program.bean(ClientHandler.class);
		Program.fx(() -> handler.handle("setting", null));
		// handle only asks for the view, so the test waits until the confirm button is in a scene
		// before touching any field.
		Program.waitFor(() -> settings.confirmBtn.getScene() != null, 10);
	}

	@AfterEach
	void close() throws Exception {
		Program.fx(() -> {
			// The first tab is selected again before closing, so a test that switched to the
			// printer tab does not leave the next opening on it.
			settings.tabPane.getSelectionModel().selectFirst();
			settings.close();
		});
	}

	private static void set(JFXTextField field, String text) throws Exception {
		// Setting the text on the FX thread runs the field's listeners, including validation and
		// range derivation, before Program.fx returns.
		Program.fx(() -> field.setText(text));
	}

	private boolean confirmDisabled() throws Exception {
		return Program.fx(settings.confirmBtn::isDisabled);
	}

	private List<String> grids() throws Exception {
		// The four range fields in order: left start, left end, right start, right end.
		return Program.fx(() -> Arrays.asList(settings.leftStart.getText(), settings.leftEnd.getText(), settings.rightStart.getText(),
				settings.rightEnd.getText()));
	}

	@Test
	void fieldsShowTheStoredConfiguration() throws Exception {
		Pair<Integer, Integer> left = configService.getLeftGridsRange();
		Pair<Integer, Integer> right = configService.getRightGridsRange();
		// Sorter host, port and the total of 40 are fixed for the test setup; the other values are
		// read back from the stored configuration.
		assertThat(Program.fx(() -> Arrays.asList(settings.transitDepotNo.getText(), settings.sorterIP.getText(),
				settings.sorterPort.getText(), settings.deleteBeforeDays.getText(), settings.dropOffset.getText(),
				settings.totalGrids.getText()))).containsExactly(Configuration.getTransitDepotNo(), "127.0.0.1", "9000",
						String.valueOf(configService.getDeleteBeforeDays()), String.valueOf(configService.getDropOffsetTime()), "40");
		assertThat(grids()).containsExactly(left.getLeft() + "", left.getRight() + "", right.getLeft() + "", right.getRight() + "");
		assertThat(confirmDisabled()).isFalse();
	}

	@Test
	void invalidValuesDisableConfirm() throws Exception {
		// Each pair is a field and a value it must reject, for example ports 0 and 65536 on either
		// side of 1..65535, a letter O in the grid total, a left start of 0, and a right end of 41
		// past the total of 40.
		Object[][] invalid = { { settings.transitDepotNo, "" }, { settings.sorterIP, "256.0.0.1" }, { settings.sorterIP, "127.0.0" },
				{ settings.sorterPort, "0" }, { settings.sorterPort, "65536" }, { settings.sorterPort, "80a" },
				{ settings.totalGrids, "4O" }, { settings.rightStart, "25" }, { settings.leftStart, "0" }, { settings.rightEnd, "41" } };
		for (Object[] value : invalid) {
			JFXTextField field = (JFXTextField) value[0];
			// Each field is put back to its stored text before the next pair, so every invalid
			// value is tested alone and the form must turn valid again.
			String stored = Program.fx(() -> field.getText());
			set(field, (String) value[1]);
			assertThat(confirmDisabled()).as(field.getId() + " = " + value[1]).isTrue();
			set(field, stored);
			assertThat(confirmDisabled()).as(field.getId() + " = " + stored).isFalse();
		}
		// a valid edit in one group keeps confirm off while the other group is invalid
		String rightStart = Program.fx(() -> settings.rightStart.getText());
		set(settings.rightStart, "25");
		set(settings.sorterPort, "9001");
		// The valid port cannot enable confirm while the right start is still invalid, and the
		// reverse holds at the next check.
		assertThat(confirmDisabled()).isTrue();
		set(settings.sorterPort, "0");
		set(settings.rightStart, rightStart);
		assertThat(confirmDisabled()).isTrue();
		set(settings.sorterPort, "65535");
		// 65535, the top of the port range, is accepted once every field is valid.
		assertThat(confirmDisabled()).isFalse();
	}

	@Test
	void editingOneSideDerivesTheOther() throws Exception {
		set(settings.leftEnd, "15");
		// Setting the left end to 15 moves the right side to 16..40, while the left start stays 1.
		assertThat(grids()).containsExactly("1", "15", "16", "40");
		assertThat(confirmDisabled()).isFalse();

		set(settings.rightEnd, "30");
		// Only the edited right end is pinned; the other three values come from the derivation and
		// are checked only for full coverage.
		List<Integer> values = grids().stream().map(Integer::valueOf).collect(Collectors.toList());
		assertThat(values.get(3)).isEqualTo(30);
		// whatever the derivation picks, the two sides cover 1..40 once
		List<Integer> covered = new ArrayList<>();
		// Side 0 is the left pair and side 2 the right pair; every grid of both closed ranges is
		// collected, so a gap or an overlap makes the list differ from 1..40.
		for (int side = 0; side < 4; side += 2) {
			for (int grid = values.get(side); grid <= values.get(side + 1); grid++) {
				covered.add(grid);
			}
		}
		assertThat(covered).as(values.toString()).containsExactlyInAnyOrderElementsOf(
				IntStream.rangeClosed(1, 40).boxed().collect(Collectors.toList()));
		assertThat(confirmDisabled()).isFalse();

		set(settings.rightEnd, "10");
		// A right end of 10 makes the right side 1..10 and the left side 11..40, so the left range
		// need not begin at 1.
		assertThat(grids()).containsExactly("11", "40", "1", "10");
		assertThat(confirmDisabled()).isFalse();
	}

	@Test
	void savingStoresTheValuesAndAsksForARestart() throws Exception {
		// The stored values are kept so that finally can write them back, because a successful
		// save changes the configuration.
		int days = configService.getDeleteBeforeDays();
		Pair<Integer, Integer> left = configService.getLeftGridsRange();
		Pair<Integer, Integer> right = configService.getRightGridsRange();
		try {
			set(settings.deleteBeforeDays, "x");
			Program.fx(settings.confirmBtn::fire);
			// The error dialog carries the parse failure's message for the text x, and nothing is
			// stored.
			Dialog error = Ui.dialog("For input string: \"x\"");
			Program.fx(error::close);
			assertThat(configService.getDeleteBeforeDays()).isEqualTo(days);

			set(settings.deleteBeforeDays, String.valueOf(days + 1));
			set(settings.leftEnd, "15");
			Program.fx(settings.confirmBtn::fire);
			Dialog restart = Ui.dialog("设置参数后需要重新启动程序才能生效");
			// The values are stored by the time the restart prompt shows, before it is answered.
			assertThat(configService.getDeleteBeforeDays()).isEqualTo(days + 1);
			assertThat(Arrays.asList(configService.getLeftGridsRange(), configService.getRightGridsRange()))
					.containsExactly(Pair.of(1, 15), Pair.of(16, 40));
			assertThat(configService.getSorterInfo()).extracting("host", "port").containsExactly("127.0.0.1", 9000);
			assertThat(configService.getTransitDepotNo()).isEqualTo(Configuration.getTransitDepotNo());
			Program.fx(restart.getCancelButton()::fire);
		} finally {
			configService.saveDeleteBeforeDays(days);
			configService.saveLeftGrids(left);
			configService.saveRightGrids(right);
		}
	}

	@Test
	void printerTabListsAddsRowsAndRefusesDuplicates() throws Exception {
		PrintService printService = Program.bean(PrintService.class);
		File printers = new File("printers");
		// The printers folder in the working folder is removed first, so after the test it must
		// list only the printer added here.
		FileUtils.deleteQuietly(printers);
		try {
			printService.addPrinter("aio-3", "127.0.0.1");
			Program.fx(() -> settings.tabPane.getSelectionModel().select(settings.printerConfigTab));
			Program.fx(settings.refreshPrinter::fire);
			// The refresh fills the tree later, so the test waits for exactly one row.
			Program.waitFor(() -> settings.treeTableView.getRoot().getChildren().size() == 1, 10);
			assertThat(rows()).extracting(PrinterModel::getName, PrinterModel::getIp, PrinterModel::isAdded)
					.containsExactly(tuple("aio-3", "127.0.0.1", true));

			Program.fx(settings.addPrinter::fire);
			// The add button appends a row after the existing one, with the next name and the next
			// IP, not yet added.
			PrinterModel added = rows().get(1);
			assertThat(added).extracting(PrinterModel::getName, PrinterModel::getIp, PrinterModel::isAdded)
					.containsExactly("aio-4", "127.0.0.2", false);

			// A duplicate name and then a duplicate IP are each refused with a dialog before
			// anything is written, as the one-entry folder listing shows.
			Program.fx(() -> added.setName("aio-3"));
			Program.fx(settings.confirmBtn::fire);
			Program.fx(Ui.dialog("检测到重复打印机：aio-3")::close);
			Program.fx(() -> {
				added.setName("aio-4");
				added.setIp("127.0.0.1");
			});
			Program.fx(settings.confirmBtn::fire);
			Program.fx(Ui.dialog("检测到重复IP：127.0.0.1")::close);
			assertThat(printers.list()).containsExactly("aio-3");
		} finally {
			// Deleting and refreshing put the print service back to the state it had before the
			// test.
			printService.deletePrinter("aio-3");
			printService.refresh();
		}
	}

	private List<PrinterModel> rows() throws Exception {
		// Values of the tree's top-level items, in the order shown.
		return Program.fx(() -> settings.treeTableView.getRoot().getChildren().stream().map(TreeItem::getValue)
				.collect(Collectors.toList()));
	}
}
