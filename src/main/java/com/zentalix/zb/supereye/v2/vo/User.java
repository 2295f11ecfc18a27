/*
 * Plain username and password pair, stored exactly as given with no checks.
 */
package com.zentalix.zb.supereye.v2.vo;

/**
 * 登录的用户(以CacheHelper缓存, 当前行为当前登录用户).
 */
public class User {

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
