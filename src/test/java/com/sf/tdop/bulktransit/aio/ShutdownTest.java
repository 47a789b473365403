/*
 * Fires a close request at the main window once the sorting view is up and the
 * shutdown-immediately flag is set, then checks that the window is still showing right after the
 * event and is gone within 30 s, so closing waits for the shutdown work before hiding it.
 */
package com.sf.tdop.bulktransit.aio;

import static org.assertj.core.api.Assertions.assertThat;

import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

/**
 * Closing the main window the way the restart does (no question asked). It ends the program, so it
 * has a test JVM of its own.
 */
class ShutdownTest {

	@Test
	void theWindowStaysOpenUntilShutdownHasClosedTheResources() throws Exception {
		Stage stage = Program.start();
		Client client = Program.client();
		Program.waitFor(() -> client.getCurrentView() != null && "sortingView".equals(client.getCurrentView().getId()), 30);
		// The flag makes the close go ahead without asking the operator.
		GlobalCache.getInstance().setShutdownImmediately(true);
		assertThat(Program.fx(() -> {
			// fireEvent runs the handlers before returning, on the FX thread, so isShowing is read
			// after the close request was handled.
			stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
			return stage.isShowing();
		})).isTrue();
		// Polls every 100 ms; the assertion fails the test once 30 s pass with the window still
		// open.
		long end = System.currentTimeMillis() + 30_000;
		while (stage.isShowing()) {
			assertThat(System.currentTimeMillis()).as("window still open after 30 s").isLessThan(end);
			Thread.sleep(100);
		}
	}
}
