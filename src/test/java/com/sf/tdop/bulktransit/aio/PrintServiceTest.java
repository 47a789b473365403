package com.sf.tdop.bulktransit.aio;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.exception.PrinterNotFoundException;
import com.sf.tdop.bulktransit.aio.service.PrintService;
import com.sf.tdop.bulktransit.aio.service.domain.PrinterInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Printers installed through the Windows stand-ins (stubs/bin/cmd into ./printers, javax.print
 * lookup from there, jobs into ./printed/NAME): the print service and the printer binding dialog.
 * A printer counts as online when its address answers on port 9100, opened here on 127.0.0.1.
 */
class PrintServiceTest {

	/**
	 * Folder holding one entry per installed printer name; removeAll walks it to uninstall
	 * everything.
	 */
	private static final File PRINTERS = new File("printers");
	/**
	 * Folder receiving print jobs, one subfolder per printer name.
	 */
	private static final File PRINTED = new File("printed");

	/**
	 * Shared by all tests and set once in start.
	 */
	private static Stage stage;
	private static PrintService printService;

	/**
	 * Both folders are cleared before the program starts so no printer from an earlier run is
	 * found; the wait for the protocol dialog matters because the dialog test fires its confirm
	 * button.
	 */
	@BeforeAll
	static void start() throws Exception {
		FileUtils.deleteQuietly(PRINTERS);
		FileUtils.deleteQuietly(PRINTED);
		stage = Program.start();
		printService = Program.bean(PrintService.class);
		Program.waitFor(() -> stage.getScene().lookup("#protocolSelect") != null, 30);
	}

	/**
	 * Reuse address lets the next test bind port 9100 again right after the previous socket was
	 * closed, even while the old one lingers in TIME_WAIT.
	 */
	private static ServerSocket printerPort() throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", 9100));
		return socket;
	}

	/**
	 * listFiles gives null when the folder is absent, which counts as nothing to delete; after
	 * deleting each printer by its folder name the folder must be empty, and refresh lets the
	 * service re-read it without them.
	 */
	private static void removeAll() throws Exception {
		File[] installed = PRINTERS.listFiles();
		for (File printer : installed == null ? new File[0] : installed) {
			printService.deletePrinter(printer.getName());
		}
		assertThat(PRINTERS.list()).isNullOrEmpty();
		printService.refresh();
	}

	@Test
	void installedPrintersAreFoundOnlineInOrderAndDeleted() throws Exception {
		try {
			printService.addPrinter("aio-10", "127.0.0.1");
			printService.addPrinter("aio-2", "127.0.0.1");
			printService.addPrinter("lp-1", "127.0.0.1");
			// A name containing '&' is rejected with IllegalArgumentException.
			assertThatThrownBy(() -> printService.addPrinter("aio-3&del", "127.0.0.1")).isInstanceOf(IllegalArgumentException.class);

			// nothing answers on 9100: found, but none can be bound
			printService.refresh();
			// Only aio-prefixed printers are listed, ordered by their number so aio-2 precedes
			// aio-10, unlike plain string order; lp-1 is left out.
			assertThat(PrintService.ALL_PRINTERS).extracting(PrinterInfo::getName).containsExactly("aio-2", "aio-10");
			assertThat(PrintService.PRINTER_LIST).isEmpty();
			// With no printer online, autoBind has nothing to bind to and throws.
			assertThatThrownBy(() -> printService.autoBind(List.of(1, 2))).isInstanceOf(PrinterNotFoundException.class);

			try (ServerSocket port = printerPort()) {
				printService.refresh();
				// Online printers get ids from their list position, 0 and 1, and the address is
				// reported as the port.
				assertThat(PrintService.PRINTER_LIST).extracting(PrinterInfo::getName, PrinterInfo::getId, PrinterInfo::getPort)
						.containsExactly(tuple("aio-2", 0, "127.0.0.1"), tuple("aio-10", 1, "127.0.0.1"));

				printService.deletePrinter("aio-10");
				printService.refresh();
				assertThat(PrintService.PRINTER_LIST).extracting(PrinterInfo::getName).containsExactly("aio-2");
				// With one printer left, every given grid goes to it: [3, 30] becomes the single
				// entry of PRINTER_MAP.
				printService.autoBind(List.of(3, 30));
				assertThat(PrintService.PRINTER_MAP).containsExactly(List.of(3, 30));
			}
		} finally {
			removeAll();
		}
	}

	@Test
	void bindingDialogAfterTheProtocolAutoBindsAndPrintsATestPagePerPrinter() throws Exception {
		printService.addPrinter("aio-1", "127.0.0.1");
		printService.addPrinter("aio-2", "127.0.0.1");
		try (ServerSocket port = printerPort()) {
			// Confirming the protocol dialog is what opens the binding dialog.
			Program.fx(() -> ((Button) stage.getScene().lookup("#protocolSelect").getParent().lookup("#confirmBtn")).fire());
			Program.waitFor(() -> stage.getScene().lookup("#refreshPrinters") != null, 10);
			// The dialog root sits two levels above the refresh button.
			Parent dialog = Program.fx(() -> stage.getScene().lookup("#refreshPrinters").getParent().getParent());
			VBox rows = (VBox) ((ScrollPane) dialog.lookup(".scroll-pane")).getContent();
			Program.fx(() -> ((Button) dialog.lookup("#refreshPrinters")).fire());
			// One row per online printer, so two rows mean both listeners were seen.
			Program.waitFor(() -> rows.getChildren().size() == 2, 20);

			List<Integer> need = Program.client().getNeedPackageGrids();
			// Expected split: needed grids inside the configured left range go to the first
			// printer, the rest to the second, each sorted; both sides must be non-empty for the
			// move below to mean anything.
			List<Integer> left = need.stream().filter(Configuration.getLeftGrids()::contains).sorted().collect(Collectors.toList());
			List<Integer> right = need.stream().filter(g -> !left.contains(g)).sorted().collect(Collectors.toList());
			assertThat(left).isNotEmpty();
			assertThat(right).isNotEmpty();
			assertThat(Program.fx(() -> shown(rows, 0))).isEqualTo(left);
			assertThat(Program.fx(() -> shown(rows, 1))).isEqualTo(right);
			assertThat(Program.fx(() -> ((Label) rows.lookup("Label")).getText())).isEqualTo("aio-1");

			// what dragging a grid button onto the other printer does to the rows
			int moved = right.get(0);
			// Moves the first grid button of the second row to the end of the first row, as a drop
			// does.
			Program.fx(() -> {
				Node button = grids(rows, 1).getChildren().remove(0);
				grids(rows, 0).getChildren().add(button);
			});
			Program.fx(() -> ((Button) dialog.lookup("#confirmBtn")).fire());

			List<Integer> first = new ArrayList<>(left);
			first.add(moved);
			// Confirm stores the rows as they now stand: the first printer gets its left grids
			// plus the moved one at the end, the second keeps the rest.
			assertThat(PrintService.PRINTER_MAP).containsExactly(first, right.subList(1, right.size()));
			for (String printer : List.of("aio-1", "aio-2")) {
				File[] jobs = new File(PRINTED, printer).listFiles();
				assertThat(jobs).as(printer).hasSize(1);
				// Each printer got exactly one test page, a PostScript file; ISO-8859-1 maps every
				// byte to a char so reading cannot fail.
				assertThat(FileUtils.readFileToString(jobs[0], StandardCharsets.ISO_8859_1)).startsWith("%!PS").contains("showpage");
			}
		} finally {
			removeAll();
		}
	}

	/**
	 * The row id must equal the printer index; its last child is the pane holding the grid
	 * buttons.
	 */
	private static Pane grids(VBox rows, int printer) {
		HBox row = (HBox) rows.getChildren().get(printer);
		assertThat(row.getId()).isEqualTo(String.valueOf(printer));
		return (Pane) row.getChildren().get(row.getChildren().size() - 1);
	}

	/**
	 * Grid numbers in button order, parsed from each button's id.
	 */
	private static List<Integer> shown(VBox rows, int printer) {
		return grids(rows, printer).getChildren().stream().map(n -> Integer.parseInt(n.getId())).collect(Collectors.toList());
	}
}
