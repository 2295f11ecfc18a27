/*
 * Common base of every request vo: subclasses add fields for their own command, while accessUrl,
 * username and password are shared and can only be set. PhoneUtil.setApplicationId fills accessUrl
 * from a default resource.
 */
package com.zentalix.zb.http.vo;

/**
 * 请求数据的公共部分: 访问地址及平台帐号.
 */
public class Req {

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
