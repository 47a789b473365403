/*
 * Abstract base for controllers that holds the Client and ClientHandler passed in at construction.
 * Subclasses must implement init, while clear is an optional hook that does nothing by default.
 */
package com.sf.tdop.bulktransit.aio.ui.controller;

import com.sf.tdop.bulktransit.aio.ui.action.ClientHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class BaseController {

	protected Client client;
	protected ClientHandler clientHandler;

	@Autowired
	public BaseController(Client client, ClientHandler clientHandler) {
		super();
		this.client = client;
		this.clientHandler = clientHandler;
	}

	public abstract void init();

	public void clear() {
	}
}
