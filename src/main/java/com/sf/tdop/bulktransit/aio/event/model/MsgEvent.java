/*
 * Base class for events that carry a numeric return code and a message. The no-argument
 * constructor leaves code at 0 and msg null.
 */
package com.sf.tdop.bulktransit.aio.event.model;

/**
 * 带返回码和消息的事件基类
 */
public class MsgEvent {
	protected int code;
	protected String msg;

	public MsgEvent() {
	}

	public MsgEvent(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
