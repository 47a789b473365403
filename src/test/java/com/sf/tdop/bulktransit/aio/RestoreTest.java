/*
 * Checks that progress written to sortFragment.txt before the program starts is offered back at
 * start and restored into the sorting screen. The BeforeAll hook must write the file before
 * Program.start, because the restore prompt comes up while the program starts. The test answers
 * the prompt, waits for the sorting view, compares labels, badges and global state with the saved
 * numbers, and finally serialises the current progress again to compare with the saved JSON.
 */
package com.sf.tdop.bulktransit.aio;

import static org.assertj.core.api.Assertions.assertThat;

import com.sf.tdop.ascs.framework.sort.statistics.Statistician;
import com.sf.tdop.ascs.framework.support.util.JsonUtils;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.SortTypeEnum;
import com.sf.tdop.bulktransit.aio.service.domain.InterruptFragment;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;
import com.sf.tdop.bulktransit.aio.ui.controller.impl.SortingController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Progress saved on closing the sorting screen (./sortFragment.txt) and restored on the next start.
 * The close handler's Yes path ends the program, so the saved file is written here the way the
 * handler writes it (JSON of SortingController.getCurrentProgress()).
 */
class RestoreTest {

	private static final File FRAGMENT = new File("sortFragment.txt");

	/**
	 * The exact JSON written, kept to compare with a fresh save at the end.
	 */
	private static String saved;

	@BeforeAll
	static void saveThenStart() throws Exception {
		InterruptFragment fragment = new InterruptFragment();
		// Distinct values so each label can be told apart: 12 total, 3 recalls, 9 per hour, and a
		// rate of 0.25 shown as 25.00.
		fragment.setSortType(SortTypeEnum.OUT);
		fragment.setTotalCount(12);
		fragment.setRecallCount(3);
		fragment.setSpeedPreHour(9);
		fragment.setRecallRate(0.25);
		List<List<String>> grids = new ArrayList<>();
		// One list per grid, 40 in all, index 0 being grid 1; grid 1 gets two waybills and grid 3
		// one, so the badges read 2, 0 and 1.
		for (int grid = 1; grid <= 40; grid++) {
			grids.add(new ArrayList<>());
		}
		grids.get(0).addAll(List.of("SF001", "SF002"));
		grids.get(2).add("SF003");
		fragment.setSortedList(grids);
		saved = JsonUtils.toString(fragment);
		FileUtils.write(FRAGMENT, saved, "UTF-8");
		Program.start();
	}

	@Test
	void savedProgressIsRestoredWhenTheOperatorAgrees() throws Exception {
		Stage stage = Program.start();
		Program.waitFor(() -> restorePrompt() != null, 60);
		// By the time the prompt shows, the program has already removed the file.
		assertThat(FRAGMENT).doesNotExist();
		Program.fx(() -> {
			DialogPane prompt = restorePrompt();
			// Picks the button whose text is the confirm label; get fails if the prompt has no
			// such button.
			ButtonType yes = prompt.getButtonTypes().stream().filter(b -> "确定".equals(b.getText())).findFirst().get();
			((Button) prompt.lookupButton(yes)).fire();
		});

		Client client = Program.client();
		Program.waitFor(() -> client.getCurrentView() != null && "sortingView".equals(client.getCurrentView().getId()), 30);
		Scene scene = stage.getScene();
		Program.waitFor(() -> "12".equals(((Label) scene.lookup("#totalSortedPackages")).getText()), 10);
		assertThat(Program.fx(() -> ((Label) scene.lookup("#totalErrorPackages")).getText())).isEqualTo("3");
		assertThat(Program.fx(() -> ((Label) scene.lookup("#packagesPerHour")).getText())).isEqualTo("9");
		assertThat(Program.fx(() -> ((Label) scene.lookup("#errorPackagesRate")).getText())).isEqualTo("25.00");
		assertThat(Program.fx(() -> Program.badge(1))).isEqualTo(2);
		assertThat(Program.fx(() -> Program.badge(2))).isEqualTo(0);
		assertThat(Program.fx(() -> Program.badge(3))).isEqualTo(1);
		assertThat(GlobalCache.getInstance().getSortType()).isEqualTo(SortTypeEnum.OUT);
		assertThat(Statistician.getTotalCount()).isEqualTo(12);

		// saving again (what the close handler writes) gives back the same progress
		SortingController sorting = Program.bean(SortingController.class);
		// String equality needs the round trip to give back the same fields, values and order as
		// the first save.
		assertThat(Program.fx(() -> JsonUtils.toString(sorting.getCurrentProgress()))).isEqualTo(saved);
	}

	/**
	 * Searches all open windows for a dialog whose header is the restore question; returns null
	 * while it has not appeared, which waitFor keeps polling.
	 */
	private static DialogPane restorePrompt() {
		for (Window window : Window.getWindows()) {
			if (window.getScene() != null && window.getScene().getRoot() instanceof DialogPane) {
				DialogPane pane = (DialogPane) window.getScene().getRoot();
				if ("是否恢复上一次的分拣工作？".equals(pane.getHeaderText())) {
					return pane;
				}
			}
		}
		return null;
	}
}
