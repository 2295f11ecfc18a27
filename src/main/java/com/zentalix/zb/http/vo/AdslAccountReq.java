package com.zentalix.zb.http.vo;

/**
 * 提交ADSL帐号(sumbitadslaccount).
 */
public class AdslAccountReq {

	private String accessUrl;
	private String username;
	private String password;
	private String adsaccount;

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAdsaccount(String adsaccount) {
		this.adsaccount = adsaccount;
	}
}
