/*
 * Drives the program through a simulated sorter link and a label printer played by a local server
 * socket. The receiver thread queues each non-empty label the program sends. Each test drops items
 * into grids, sends PACK, and then checks the stored package numbers, the printed labels and the
 * errors in the log center.
 */
package com.sf.tdop.bulktransit.aio;

import static com.sf.tdop.bulktransit.aio.Program.badge;
import static com.sf.tdop.bulktransit.aio.SorterSocket.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXListView;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.ui.controller.impl.LogCenterController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.Parent;
import javafx.scene.control.Label;

import org.apache.commons.io.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Packaging a grid through the sorter link. 打印机配置表.xlsx puts grids 3 and 4 on a label printer
 * played by the test; it is read when the program starts, so it is written before.
 */
class PackagingTest {

	private static final File PRINTERS = new File("打印机配置表.xlsx");
	private static final SorterSocket sorter = new SorterSocket();
	/**
	 * Filled by the receiver thread. Tests poll it with a timeout, so a label that never arrives
	 * shows up as null instead of a hang.
	 */
	private static final BlockingQueue<String> labels = new LinkedBlockingQueue<>();
	private static ServerSocket printer;
	private static GridPackageRepository repository;
	/**
	 * Counter shared by both tests so that every SCAN carries a new cargo number.
	 */
	private static long cargoNo;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is then written into the spreadsheet as
		// the printer's address.
		printer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread receiver = new Thread(() -> {
			// Each connection carries one label, read to the end of the stream, so it is queued
			// only after the program closes the connection.
			while (!printer.isClosed()) {
				try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
					String label = IOUtils.toString(in, StandardCharsets.UTF_8);
					if (!label.isEmpty()) {
						labels.add(label);
					}
				} catch (Exception closed) {
				}
			}
		});
		// A daemon thread never keeps the JVM alive. Closing the server socket in stop makes
		// accept throw and ends the loop.
		receiver.setDaemon(true);
		receiver.start();
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(PRINTERS)) {
			XSSFRow row = book.createSheet().createRow(0);
			// Column 0 holds the printer as host:port and column 1 the comma-separated grids it
			// serves.
			row.createCell(0).setCellValue("127.0.0.1:" + printer.getLocalPort());
			row.createCell(1).setCellValue("3,4");
			book.write(out);
		}
		// Connects only after the spreadsheet is written; the first message the sorter then
		// receives must be ASKCHECK.
		sorter.connectThroughProtocolDialog("1_X");
		sorter.expect("ASKCHECK");
		repository = Program.bean(GridPackageRepository.class);
	}

	@AfterAll
	static void stop() throws Exception {
		sorter.close();
		printer.close();
		PRINTERS.delete();
	}

	private static void drop(String waybill, int grid) throws Exception {
		// The pre-increment gives each scan a new cargo number, and the drop is sent only after a
		// CELLS reply naming that number.
		sorter.send("SCAN " + ++cargoNo + " " + waybill);
		sorter.expect("CELLS " + cargoNo);
		sorter.send("DROP " + waybill + " " + grid + " 2");
	}

	@Test
	void packsAGridPrintsItsLabelAndReprintsItWithoutNewRows() throws Exception {
		drop("PK000000102", 3);
		drop("PK000000142", 3);
		// Packing waits until grid 3's badge shows both items, so PACK finds both rows stored.
		Program.waitFor(() -> badge(3) == 2, 5);

		sorter.send("PACK 3");
		assertEquals("ACK PACK 3", sorter.expect("ACK"));
		Parent screen = Program.start().getScene().getRoot();
		Program.waitFor(() -> screen.lookupAll(".dialog-body").stream().anyMatch(body -> ((Label) body).getText().startsWith("建包成功")), 5);
		// One row per dropped waybill, so two rows, both carrying the same package number.
		List<String> packageNos = repository.selectPackagedExpress(3).stream().map(GridPackageEntity::getPackageNo).collect(Collectors.toList());
		assertEquals(2, packageNos.size());
		String packageNo = packageNos.get(0);
		// 944 followed by nine digits, twelve digits in all.
		assertTrue(packageNo.matches("944\\d{9}"), packageNo);
		assertEquals(packageNo, packageNos.get(1));
		String label = labels.poll(5, TimeUnit.SECONDS);
		// The label must name the new package, grid 3 and a count of 2; the trailing \n stops, for
		// example, a count of 20 from matching.
		assertTrue(label.contains("包号: " + packageNo) && label.contains("格口: 3\n") && label.contains("件数: 2\n"), label);

		// no new rows: the same package is printed again
		sorter.send("PACK 3");
		assertEquals("ACK PACK 3", sorter.expect("ACK"));
		label = labels.poll(5, TimeUnit.SECONDS);
		assertTrue(label.contains("包号: " + packageNo) && label.contains("件数: 2\n"), label);
		// Still exactly two rows with the same number, so the second PACK reprinted the label
		// instead of making a new package.
		assertEquals(List.of(packageNo, packageNo), repository.selectPackagedExpress(3).stream().map(GridPackageEntity::getPackageNo).collect(Collectors.toList()));
	}

	@Test
	void aGridWithoutPrinterOrNotToBePackedIsReportedInTheLogCenter() throws Exception {
		drop("PK000000104", 5);
		Program.waitFor(() -> badge(5) == 1, 5);
		sorter.send("PACK 5");
		assertEquals("ACK PACK 5", sorter.expect("ACK"));
		sorter.send("PACK 99");
		assertEquals("ACK PACK 99", sorter.expect("ACK"));
		// Grid 5 has no printer in the spreadsheet and grid 99 may not be packed, so no label may
		// arrive within half a second.
		assertNull(labels.poll(500, TimeUnit.MILLISECONDS));

		JFXButton logButton = (JFXButton) Program.client().getLogBtn().getControl();
		Program.fx(logButton::fire);
		// Waits until the log center list shows at least the two errors before reading their text.
		Program.waitFor(() -> node("#errorLogs") != null && ((JFXListView<?>) node("#errorLogs")).getItems().size() >= 2, 5);
		@SuppressWarnings("unchecked")
		String errors = Program.fx(() -> ((JFXListView<Label>) node("#errorLogs")).getItems().stream().map(Label::getText).collect(Collectors.joining("\n")));
		assertTrue(errors.contains("未能找到打印机") && errors.contains("格口 99 不允许建包"), errors);
		LogCenterController logCenter = Program.bean(LogCenterController.class);
		Program.fx(logCenter::close);
	}
}
