/*
 * Lists HTTP outcome codes with user messages and indexes them in a static code-to-message map
 * built once from values().
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP返回状态及提示信息. 0表示无法连接服务器.
 */
public enum HttpStatus {
	/**
	 * 0 is the status HttpClient reports when no reply status was read or a 200 reply failed while
	 * being read.
	 */
	V_0(0, "无法连接服务器,请检查网络设置."),
	V_404(404, "请求的地址不存在."),
	V_500(500, "服务器内部错误,请稍后重试."),
	V_999(999, "网络异常,请稍后重试.");

	/**
	 * Codes not listed, e.g. 403, give null from get.
	 */
	public static final Map<Integer, String> map = new HashMap<Integer, String>();
	static {
		for (HttpStatus status : values()) {
			map.put(status.code, status.message);
		}
	}

	private final int code;
	private final String message;

	private HttpStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
