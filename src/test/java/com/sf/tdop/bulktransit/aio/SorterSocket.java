/*
 * Holds one server socket and one accepted link: listen must precede accept, and send, read and
 * expect work only after accept has set the reader and writer. connectThroughProtocolDialog ties
 * this to the program's start, opening the listener before the operator confirms the dialog so the
 * program's first connection is not refused. The static stage set there backs node, text and
 * logBadge, whose lookups must run on the FX thread.
 */
package com.sf.tdop.bulktransit.aio;

import com.jfoenix.controls.JFXBadge;
import com.jfoenix.controls.JFXComboBox;
import com.sf.tdop.bulktransit.aio.ui.component.ConfirmButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * The test's side of the sorter link: listens on 127.0.0.1:9000 (the configured sorter address)
 * and reads / writes the lines of the text protocol.
 */
final class SorterSocket {

	static final int PORT = 9000;

	private static Stage stage;

	private ServerSocket server;
	private Socket socket;
	private BufferedReader reader;
	private Writer writer;

	void listen() throws IOException {
		// Backlog of 1 on loopback only; accept gives up after 15 s with SocketTimeoutException
		// instead of hanging.
		server = new ServerSocket(PORT, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(15000);
	}

	void accept() throws IOException {
		socket = server.accept();
		// Reads block at most 10 s before SocketTimeoutException, so a silent program fails the
		// test rather than stalling it.
		socket.setSoTimeout(10000);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	/** Picks the option in the protocol dialog the program opened and fires its confirm button, then takes the link. */
	void connectThroughProtocolDialog(String option) throws Exception {
		listen();
		stage = Program.start();
		Program.waitFor(() -> node("#protocolSelect") != null, 30);
		Program.fx(() -> {
			@SuppressWarnings("unchecked")
			JFXComboBox<Label> select = (JFXComboBox<Label>) node("#protocolSelect");
			// When no item has that text nothing is selected, and confirm still fires.
			select.getItems().stream().filter(l -> l.getText().equals(option)).findFirst().ifPresent(select::setValue);
			((ConfirmButton) node("#confirmBtn")).fire();
		});
		accept();
	}

	void send(String line) throws IOException {
		// A newline ends each protocol line; flush pushes it out now rather than leaving it in the
		// writer.
		writer.write(line + "\n");
		writer.flush();
	}

	/** The next line from the program. */
	String read() throws IOException {
		// Returns null once the program has closed the link.
		return reader.readLine();
	}

	/** Skips lines (ACKs of earlier requests) until one starts with the prefix. */
	String expect(String prefix) throws IOException {
		String line;
		// End of stream before a matching line is turned into an IOException naming the prefix.
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		throw new IOException("link closed before " + prefix);
	}

	/** Drops the link and stops listening, as a sorter that is switched off. */
	void close() throws IOException {
		// The listener is closed too, so reconnects are refused until listen runs again.
		socket.close();
		server.close();
	}

	/**
	 * Null when no node matches the selector.
	 */
	static Node node(String selector) {
		return stage.getScene().lookup(selector);
	}

	static String text(String selector) {
		return ((Label) node(selector)).getText();
	}

	/** Unread messages on the header's log badge (call on the FX thread). */
	static int logBadge() {
		// Parses the badge text, so a non-numeric text throws NumberFormatException.
		return Integer.parseInt(((JFXBadge) stage.getScene().lookup("#logBtn")).getText());
	}
}
