/*
 * End-to-end check of program start. It checks that the window title carries the device number,
 * the sorting view is shown with its protocol selector, the configuration reports 40 grids, and
 * restart.bat and the database folder exist in the working folder.
 */
package com.sf.tdop.bulktransit.aio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import java.io.File;

import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class ApplicationTest {

	@Test
	void startOpensTheSortingScreenWithTheProtocolDialog() throws Exception {
		Stage stage = Program.start();
		Client client = Program.client();

		assertEquals(String.format("ASCS 设备调试 1.0.0 工作站 %s", Configuration.getDeviceNo()), Program.fx(stage::getTitle));
		// The protocol selector is looked up only after this wait, since it appears within the
		// sorting view.
		Program.waitFor(() -> client.getCurrentView() != null && "sortingView".equals(client.getCurrentView().getId()), 30);
		Program.waitFor(() -> stage.getScene().lookup("#protocolSelect") != null, 30);
		assertEquals(40, Configuration.getTotalGrids());
		assertTrue(new File("restart.bat").isFile(), "start copies the batch files into the working folder");
		assertTrue(new File("database").isDirectory());
	}
}
