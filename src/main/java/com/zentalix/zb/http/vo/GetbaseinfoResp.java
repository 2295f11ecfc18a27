/*
 * Base info row filled either by HttpClient from getbaseinfo XML or by AppidDBUtil from a BASEINFO
 * row. For the XML, element names must match field names exactly, e.g. applicationName.
 * AppidDBUtil stores state as text and parses it back, so only an int round-trips.
 */
package com.zentalix.zb.http.vo;

/**
 * 应用的基本信息(getbaseinfo). state: 1 使用中, 0 已停止使用.
 */
public class GetbaseinfoResp extends Resp {

	private String systemid;
	private String applicationName;
	private String mobileUrl;
	private String submitUrl;
	private int state;

	public String getSystemid() {
		return systemid;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
