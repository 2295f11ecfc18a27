package com.zentalix.zb.http.vo;

/**
 * 用户信息(userinfo).
 */
public class UserInfoReq {

	private String accessUrl;
	private String username;
	private String password;

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
