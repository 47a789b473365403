/*
 * Finds the program's dialogs by their text. texts joins the text of every Labeled node under a
 * node. dialog looks at the children of the main stage's root from the last one down and returns
 * the first Dialog whose texts contain the given text, polling through Program.waitFor with a
 * limit of 10.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.impl;

import com.sf.tdop.bulktransit.aio.Program;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;

/**
 * The program's dialogs (component.Dialog, shown on the main window's stack pane) and their texts.
 */
final class Ui {

	private Ui() {
	}

	/** Texts of all labels under the node, one a line. */
	static String texts(Node node) {
		// lookupAll can return non-Labeled nodes that carry the label style class, and the filter
		// keeps them out.
		return node.lookupAll(".label").stream().filter(n -> n instanceof Labeled).map(n -> ((Labeled) n).getText())
				.collect(Collectors.joining("\n"));
	}

	/** Waits (on the FX thread) for the newest dialog whose labels contain the text. */
	static Dialog dialog(String text) throws Exception {
		Stage stage = Program.start();
		// A one-element array lets the lambda hand the dialog it found back out of waitFor.
		Dialog[] found = new Dialog[1];
		Program.waitFor(() -> {
			List<Node> children = stage.getScene().getRoot().getChildrenUnmodifiable();
			// Scanning from the end finds the most recently added dialog, so an older dialog with
			// the same text that is still showing is passed over.
			for (int i = children.size() - 1; i >= 0; i--) {
				if (children.get(i) instanceof Dialog && texts(children.get(i)).contains(text)) {
					found[0] = (Dialog) children.get(i);
					return true;
				}
			}
			return false;
		}, 10);
		return found[0];
	}
}
