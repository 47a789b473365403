/*
 * Base for controllers whose view is shown inside a Dialog. AioClient.showDialogView injects the
 * dialog through setDialog before showing it, so close works only after that injection.
 */
package com.sf.tdop.bulktransit.aio.ui.controller;

import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;
import com.sf.tdop.bulktransit.aio.ui.component.Dialog;

public abstract class DialogController extends BaseController {

	protected Dialog dialog;

	public DialogController(Client client, ClientHandler clientHandler) {
		super(client, clientHandler);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void close() {
		dialog.close();
	}
}
