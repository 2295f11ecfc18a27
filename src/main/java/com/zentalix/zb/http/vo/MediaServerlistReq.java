package com.zentalix.zb.http.vo;

/**
 * 媒体服务器(mediaserverList).
 */
public class MediaServerlistReq {

	private String accessUrl;
	private String username;
	private String password;
	private String account;

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
