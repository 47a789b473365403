/*
 * Plays the sorter against the started program over a line protocol: it connects once through the
 * protocol dialog, then each test sends SCAN, DROP, DROPFAIL or CELL lines and checks the replies,
 * the screen and the database. All tests share one SorterSocket, one link and the cargoNo counter,
 * so a test that drops the link, as the reconnect test does, opens it again before returning.
 * Counts are read first and compared as deltas because the tests share one running program in no
 * fixed order, and UI checks poll with waitFor since lines are handled asynchronously.
 */
package com.sf.tdop.bulktransit.aio;

import static com.sf.tdop.bulktransit.aio.Program.badge;
import static com.sf.tdop.bulktransit.aio.SorterSocket.logBadge;
import static com.sf.tdop.bulktransit.aio.SorterSocket.node;
import static com.sf.tdop.bulktransit.aio.SorterSocket.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXTreeTableView;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.ui.controller.impl.LogCenterController;
import com.sf.tdop.bulktransit.aio.ui.model.ErrorMessageModel;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.Label;
import javafx.scene.text.Text;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sorter link through the started program: the test is the sorter on 127.0.0.1:9000 and the
 * operator picks 2_X in the protocol dialog.
 */
class SorterLinkTest {

	private static final SorterSocket sorter = new SorterSocket();
	private static String firstLine;
	private static String secondLine;
	/**
	 * Running cargo number; scan raises it before sending, and replies echo it.
	 */
	private static long cargoNo;
	private static GridPackageRepository repository;

	@BeforeAll
	static void connect() throws Exception {
		sorter.connectThroughProtocolDialog("2_X");
		// The program speaks first on a new link, the protocol name then a self-check request;
		// both are read here so the first test can check them.
		firstLine = sorter.read();
		secondLine = sorter.read();
		repository = Program.bean(GridPackageRepository.class);
	}

	@AfterAll
	static void disconnect() throws Exception {
		sorter.close();
	}

	/** Scans a waybill; returns the program's answer (CELLS or NOCELL). */
	private static String scan(String waybill) throws Exception {
		// Pre-increment: expected strings built as cargoNo + 1 before the call match the number
		// this scan sends.
		sorter.send("SCAN " + ++cargoNo + " " + waybill);
		String line;
		// ACK lines for earlier sends are skipped; the first other line is the answer.
		do {
			line = sorter.read();
		} while (line.startsWith("ACK"));
		return line;
	}

	@Test
	void connectsAsksForSelfCheckAndShowsItsResult() throws Exception {
		assertEquals("PROTOCOL 2_X", firstLine);
		assertEquals("ASKCHECK", secondLine);
		Program.waitFor(() -> text("#connectionStatus").equals("127.0.0.1:9000"), 5);

		// The sorter's ASKCHECK shows the requesting state; each SELFCHECK result is acknowledged
		// by echoing it with an ACK prefix.
		sorter.send("ASKCHECK");
		Program.waitFor(() -> text("#selfCheckingStatus").equals("请求自检中"), 5);
		sorter.send("SELFCHECK OK");
		assertEquals("ACK SELFCHECK OK", sorter.expect("ACK"));
		Program.waitFor(() -> text("#selfCheckingStatus").equals("自检成功"), 5);
		sorter.send("SELFCHECK FAIL");
		assertEquals("ACK SELFCHECK FAIL", sorter.expect("ACK"));
		Program.waitFor(() -> text("#selfCheckingStatus").equals("自检失败"), 5);
	}

	@Test
	void reconnectsWhenTheSorterIsBack() throws Exception {
		// Closing both the link and the listener makes the program see the sorter gone.
		sorter.close();
		Program.waitFor(() -> text("#connectionStatus").equals("龙门架未连接"), 5);

		long start = System.currentTimeMillis();
		// The listener opens only now and accept waits up to 15 s; the timing check expects the
		// program to retry within 7 s.
		sorter.listen();
		sorter.accept();
		assertTrue(System.currentTimeMillis() - start < 7000, "retried within about 5 s");
		// A new link repeats the same greeting.
		assertEquals("PROTOCOL 2_X", sorter.read());
		assertEquals("ASKCHECK", sorter.read());
		Program.waitFor(() -> text("#connectionStatus").equals("127.0.0.1:9000"), 5);
	}

	@Test
	void scanIsAnsweredWithTheTrailingDigitCellAndShown() throws Exception {
		int total = Program.fx(() -> Integer.parseInt(text("#totalSortedPackages")));

		// The cell comes from the waybill's last two digits: 67 % 40 grids + 1 = 28.
		assertEquals("CELLS " + (cargoNo + 1) + " SF1234567 28", scan("SF1234567 k4=T4"), "67 % 40 grids + 1");
		Program.waitFor(() -> text("#sortingNo").equals("SF1234567") && ((Text) node("#sortMsg")).getText().equals("28"), 5);
		Program.waitFor(() -> Integer.parseInt(text("#totalSortedPackages")) == total + 1, 5);
		@SuppressWarnings("unchecked")
		JFXListView<Label> recent = (JFXListView<Label>) node("#waybillList");
		// The newest entry comes first and ends with the waybill and its cell in parentheses.
		assertTrue(Program.fx(() -> recent.getItems().get(0).getText()).endsWith("SF1234567 (28)"));
	}

	@Test
	void rejectedScansBecomeSortErrorsInTheLogCenter() throws Exception {
		int unread = Program.fx(() -> logBadge());
		int errors = Program.fx(() -> Integer.parseInt(text("#totalErrorPackages")));

		// Two rejects with different reasons; the reply repeats the waybill and carries the
		// program's reason text.
		assertEquals("NOCELL " + (cargoNo + 1) + " 430123456789 运单号格式错误", scan("430123456789"));
		assertEquals("NOCELL " + (cargoNo + 1) + " 000000000000123 非法运单:000000000000123", scan("000000000000123"));
		// Both count as error packages and each adds one unread log message.
		Program.waitFor(() -> logBadge() == unread + 2 && Integer.parseInt(text("#totalErrorPackages")) == errors + 2, 5);
		assertNotEquals("0.00", Program.fx(() -> text("#errorPackagesRate")));

		JFXButton logButton = (JFXButton) Program.client().getLogBtn().getControl();
		Program.fx(logButton::fire);
		Program.waitFor(() -> node("#sortingErrorLogs") != null, 5);
		@SuppressWarnings("unchecked")
		List<String> waybills = Program.fx(() -> ((JFXTreeTableView<ErrorMessageModel>) node("#sortingErrorLogs")).getRoot().getChildren()
				.stream().map(item -> item.getValue().getWaybill()).collect(Collectors.toList()));
		assertTrue(waybills.containsAll(List.of("430123456789", "000000000000123")), waybills.toString());
		// Opening the log center marks the messages read, so the badge falls to 0.
		assertEquals(0, (int) Program.fx(() -> logBadge()), "opening the log center reads the messages");
		LogCenterController logCenter = Program.bean(LogCenterController.class);
		// Closes the log center so later tests find the sorting screen.
		Program.fx(logCenter::close);
	}

	@Test
	void dropsAreStoredCountedAndARepeatedDropMoves() throws Exception {
		int grid6 = Program.fx(() -> badge(6));
		int grid9 = Program.fx(() -> badge(9));

		// A scan precedes each drop as the sorter would send them; the drop line names waybill,
		// grid and sorting tag.
		scan("DR000000105");
		sorter.send("DROP DR000000105 6 2");
		Program.waitFor(() -> badge(6) == grid6 + 1, 5);
		GridPackageEntity row = repository.findByWaybillNo("DR000000105");
		assertEquals(6, row.getFirstCell());
		assertEquals("2", row.getSortingTag());

		scan("DR000000105");
		sorter.send("DROP DR000000105 9 2");
		// A second drop of the same waybill moves it: grid 9 gains one, grid 6 returns to its
		// starting count, and a single sorted row remains, in grid 9.
		Program.waitFor(() -> badge(9) == grid9 + 1 && badge(6) == grid6, 5);
		assertEquals(List.of(9), repository.selectSortedData().stream().filter(r -> r.getWaybillNo().equals("DR000000105"))
				.map(GridPackageEntity::getFirstCell).collect(Collectors.toList()));

		// a failed drop stores nothing
		int grid8 = Program.fx(() -> badge(8));
		scan("FL000000107");
		sorter.send("DROPFAIL FL000000107 8 1");
		// Waiting for this scan's reply means the program has answered a line sent after the
		// DROPFAIL before the checks run.
		scan("MK000000101");
		assertNull(repository.findByWaybillNo("FL000000107"));
		assertEquals(grid8, (int) Program.fx(() -> badge(8)));
	}

	@Test
	void lockRetagsRecentDropsAndUnlockTagsThemBack() throws Exception {
		int grid12 = Program.fx(() -> badge(12));
		scan("LK000000111");
		sorter.send("DROP LK000000111 12 2");
		Program.waitFor(() -> badge(12) == grid12 + 1, 5);
		// dropped before the lock's drop offset (3000 ms): stays as it is
		GridPackageEntity old = new GridPackageEntity();
		old.setWaybillNo("OLD000000111");
		old.setCells(new HashSet<>(Set.of(12)));
		old.setPackageNo("null");
		old.setSortingTag("2");
		old.setDroppedTime(new Timestamp(System.currentTimeMillis() - 60000));
		repository.insert(old);

		// Locking grid 12 takes the recent drop off its badge and retags that row 1; the old row
		// keeps tag 2.
		sorter.send("CELL 12 1");
		Program.waitFor(() -> badge(12) == grid12 && "1".equals(repository.findByWaybillNo("LK000000111").getSortingTag()), 5);
		assertEquals("2", repository.findByWaybillNo("OLD000000111").getSortingTag());

		// Unlocking counts the drop again and tags it back to 2.
		sorter.send("CELL 12 0");
		Program.waitFor(() -> badge(12) == grid12 + 1 && "2".equals(repository.findByWaybillNo("LK000000111").getSortingTag()), 5);
	}
}
