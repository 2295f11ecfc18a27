/*
 * Holds the results of the single Message that HttpClient.execute sends. It is bound to the main
 * looper, so the status fields and rows are set and read on the main thread whichever thread ran
 * the request.
 */
package com.zentalix.zb.defaulted.msghandler;

import java.util.Vector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zentalix.zb.http.vo.Resp;

/**
 * 接收HttpClient的结果: arg1为HTTP状态, arg2为XML状态, obj为返回的数据行.
 * 子类在handleMessage中先调用super.handleMessage(msg), 然后读取结果.
 */
public class MessageHandler extends Handler {

	private int httpRespStatus;
	private int xmlRespStatus;
	/**
	 * Empty until the first message arrives.
	 */
	private Vector<Resp> datas = new Vector<Resp>();

	public MessageHandler() {
		super(Looper.getMainLooper());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		httpRespStatus = msg.arg1;
		xmlRespStatus = msg.arg2;
		// A null obj becomes an empty Vector, so getDatas never returns null; each message
		// replaces the previous results.
		datas = msg.obj == null ? new Vector<Resp>() : (Vector<Resp>) msg.obj;
	}

	public int getHttpRespStatus() {
		return httpRespStatus;
	}

	public int getXmlRespStatus() {
		return xmlRespStatus;
	}

	public Vector<Resp> getDatas() {
		return datas;
	}
}
