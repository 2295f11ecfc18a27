/*
 * Bundles one platform request: a command name that must match an HttpCmd constant, a request
 * object whose fields are posted, and the HttpClient that runs it. The MessageHandler receives the
 * result. HttpServices calls getHttpClient().execute(this), so all four must be set before
 * queuing.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;

/**
 * 一次平台请求: 命令, 请求数据, 执行的HttpClient及接收结果的Handler.
 */
public class Task {

	private String cmd;
	private Object reqVo;
	private HttpClient httpClient;
	private MessageHandler handler;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Object getReqVo() {
		return reqVo;
	}

	public void setReqVo(Object reqVo) {
		this.reqVo = reqVo;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public MessageHandler getHandler() {
		return handler;
	}

	public void setHandler(MessageHandler handler) {
		this.handler = handler;
	}
}
