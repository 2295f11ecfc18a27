/*
 * Lists status codes read from the response element of the platform's XML replies, with messages,
 * and builds a static code-to-message map from values().
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台返回XML中的状态及提示信息.
 */
public enum XmlStatus {
	V_401(401, "用户名或密码错误!"),
	V_404(404, "没有找到对应的数据!"),
	V_500(500, "服务器处理失败,请稍后重试!"),
	V_999(999, "未知错误!");

	/**
	 * Unlisted codes give null, including 200 and the 0 that HttpClient.parse returns when no
	 * response element is present.
	 */
	public static final Map<Integer, String> map = new HashMap<Integer, String>();
	static {
		for (XmlStatus status : values()) {
			map.put(status.code, status.message);
		}
	}

	private final int code;
	private final String message;

	private XmlStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
