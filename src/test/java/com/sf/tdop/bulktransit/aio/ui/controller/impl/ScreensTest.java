/*
 * Starts the whole program once and shares its client, ClientHandler and GridPackageRepository
 * across the tests. Each test puts rows straight into the repositories, runs a ClientHandler
 * action on the FX thread through Program.fx, answers the dialogs that Ui.dialog finds, then
 * checks labels and repository contents. All tests share one database, so every test removes the
 * rows it adds, either directly or through the clean it triggers.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.jfoenix.controls.JFXBadge;
import com.jfoenix.controls.JFXButton;
import com.sf.tdop.ascs.framework.sort.Waybill;
import com.sf.tdop.ascs.framework.sort.information.Information;
import com.sf.tdop.bulktransit.aio.Program;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.repository.BillInfoRepository;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.SequenceRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.BillInfoEntity;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.support.sorter.SorterEngine;
import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import java.io.File;
import java.util.Collections;
import java.util.stream.Collectors;

import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Data cleaning, the log center and ClientHandler's actions without a button (checkLog,
 * cleanSortData), on the started program.
 */
class ScreensTest {

	private static Client client;
	private static ClientHandler handler;
	private static GridPackageRepository gridPackages;

	@BeforeAll
	static void start() throws Exception {
		Program.start();
		// The client and beans come from the running program, so the tests see the same objects
		// that the screens use.
		client = Program.client();
		handler = Program.bean(ClientHandler.class);
		gridPackages = Program.bean(GridPackageRepository.class);
		// the sorting screen has put its grids on the client
		Program.waitFor(() -> client.getNeedPackageGrids() != null && !client.getNeedPackageGrids().isEmpty(), 30);
	}

	/**
	 * Builds a row with a single cell and sorting tag 2, so a refusal names it as cell-2. The
	 * package number "null" as text marks a row that still blocks cleanSortData, while a real
	 * package number lets the clean go through.
	 */
	private static GridPackageEntity gridRow(String waybill, int grid, String packageNo) {
		GridPackageEntity row = new GridPackageEntity();
		row.setWaybillNo(waybill);
		row.setCells(Collections.singleton(grid));
		row.setSortingTag("2");
		row.setPackageNo(packageNo);
		return row;
	}

	/** Runs a ClientHandler action and confirms the dialog it asks with. */
	private static void confirm(String action, String question) throws Exception {
		// The action runs on the FX thread; Ui.dialog then waits off that thread for the question,
		// and the confirm button is fired back on the FX thread.
		Program.fx(() -> handler.handle(action, null));
		Program.fx(Ui.dialog(question).getConfirmButton()::fire);
	}

	@Test
	void cleanDataShowsTheDatabaseAndEmptiesItsTables() throws Exception {
		BillInfoRepository bills = Program.bean(BillInfoRepository.class);
		SequenceRepository sequences = Program.bean(SequenceRepository.class);
		BillInfoEntity bill = new BillInfoEntity();
		bill.setBillNo("SW0000000001");
		bill.setDes("755WF");
		bill.setType(1);
		// One row goes into each of the three tables, so the clean can be seen emptying every one
		// of them.
		bills.insert(bill);
		sequences.insert("944000000001");
		gridPackages.insert(gridRow("SW0000000002", 3, "null"));

		CleanDataController cleanData = Program.bean(CleanDataController.class);
		Program.fx(() -> handler.handle("cleanData", null));
		// The path label shows the absolute form of the database folder under the working folder,
		// and the size label shows megabytes with two decimals.
		assertThat(Program.fx(() -> cleanData.filePath.getText())).isEqualTo(new File("database").getAbsolutePath());
		assertThat(Program.fx(() -> cleanData.fileSize.getText())).matches("\\d+\\.\\d\\d MB");

		Program.fx(cleanData.confirmBtn::fire);
		// Confirming this second question starts the clean; waiting for the success dialog first
		// keeps the repository checks from running before it finishes.
		Program.fx(Ui.dialog("数据库清除后将无法恢复").getConfirmButton()::fire);
		Ui.dialog("清除成功");
		assertThat(bills.findByBillNo("SW0000000001", 1)).isNull();
		assertThat(sequences.find()).isNull();
		assertThat(gridPackages.findByWaybillNo("SW0000000002")).isNull();
		Program.fx(cleanData::close);
	}

	@Test
	void logCenterListsSortErrorsSearchesAndResetsTheUnreadCount() throws Exception {
		LogCenterController log = Program.bean(LogCenterController.class);
		JFXBadge badge = client.getLogBtn();
		// The unread count is read before reporting, because earlier messages may already be
		// counted; the wait then measures the increase from this value.
		int unread = log.unreadMsgProperty().get();
		// as the framework reports a scan without a cell, a failed and a finished package
		Information.recall("SW1000000001", "一维码", "无分拣计划", "SW1000000001 无分拣计划");
		Information.recall("SW2000000002", "一维码", "无分拣计划", "SW2000000002 无分拣计划");
		Information.warn("建包失败", "建包失败 --> 7");
		Information.success(null, "/", "建包成功", "建包成功 --> 8");
		Program.waitFor(() -> Integer.parseInt(badge.getText()) >= unread + 3, 10);

		Program.fx(() -> handler.handle("checkLog", null));
		// handle only asks for the view, so the test waits until the tree has joined a scene
		// before reading it.
		Program.waitFor(() -> log.sortingErrorLogs.getScene() != null, 10);
		assertThat(Program.fx(() -> log.sortingErrorLogs.getRoot().getChildren().stream().map(item -> item.getValue().getWaybill())
				.collect(Collectors.toList()))).contains("SW1000000001", "SW2000000002");
		assertThat(Program.fx(() -> log.errorLogs.getItems().stream().map(Label::getText).collect(Collectors.joining("\n"))))
				.contains("建包失败 --> 7");
		// Index 0 is expected to hold the success message just reported.
		assertThat(Program.fx(() -> log.successLogs.getItems().get(0).getText())).contains("建包成功 --> 8");
		Program.fx(log::close);

		// Opening the log center from the badge's own button is what sets the badge back to 0.
		Program.fx(((JFXButton) badge.getControl())::fire);
		Program.waitFor(() -> log.sortingErrorLogs.getScene() != null, 10);
		assertThat(Program.fx(badge::getText)).isEqualTo("0");
		Program.fx(() -> log.searchField.setText("SW2"));
		// the table filters on a worker of its own
		Program.waitFor(() -> "(1)".equals(log.sortingErrorMsgCount.getText()), 10);
		// After filtering, the only remaining tree item is the SW2 waybill.
		assertThat(Program.fx(() -> log.sortingErrorLogs.getTreeItem(0).getValue().getWaybill())).isEqualTo("SW2000000002");
		Program.fx(log::close);
	}

	/** cleanSortData refuses, naming the grid-tag that still holds data. */
	private static void refusedNaming(String gridTag) throws Exception {
		// The refusal is a second dialog that comes up after the confirmation, and it names each
		// blocking cell with its tag.
		confirm("cleanSortData", "打印筐位删除后将无法恢复");
		Dialog refused = Ui.dialog("格口还有数据未建包，请先处理");
		assertThat(Program.fx(() -> Ui.texts(refused))).contains(gridTag);
		Program.fx(refused::close);
	}

	@Test
	void cleanSortDataRefusesWhileGridsHoldUnpackagedRows() throws Exception {
		// A "null"-package row on cell 7 with tag 2 blocks the clean and survives it; the test
		// deletes the row itself so the next case checks the cache alone.
		gridPackages.insert(gridRow("SW3000000003", 7, "null"));
		refusedNaming("7-2");
		assertThat(gridPackages.findByWaybillNo("SW3000000003")).isNotNull();
		gridPackages.deleteByWaybillNo("SW3000000003");

		// sorted by the engine but not dropped yet: only in the sort cache
		Waybill waybill = new Waybill();
		waybill.setK5("SW5000000005");
		// The engine's first cell plus tag 0 is what the refusal must name; removing the waybill
		// from the sort cache afterwards lets the last clean succeed.
		refusedNaming(Program.bean(SorterEngine.class).sort(waybill, 1)[0].getCell() + "-0");
		GlobalCache.getSortedMap().remove("SW5000000005");

		// This row has a package number, so it does not block the clean and is removed by it; the
		// removal is awaited because it ends after the success dialog appears.
		gridPackages.insert(gridRow("SW4000000004", 7, "944000000001"));
		confirm("cleanSortData", "打印筐位删除后将无法恢复");
		Program.fx(Ui.dialog("清除成功")::close);
		Program.waitFor(() -> gridPackages.findByWaybillNo("SW4000000004") == null, 10);
	}
}
