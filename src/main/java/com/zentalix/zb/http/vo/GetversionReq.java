package com.zentalix.zb.http.vo;

/**
 * 最新版本(getversion).
 */
public class GetversionReq {

	private String accessUrl;
	private String username;
	private String password;
	private String clienttype;
	private String softname;

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	public void setSoftname(String softname) {
		this.softname = softname;
	}
}
