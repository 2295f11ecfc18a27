package com.zentalix.zb.http.vo;

/**
 * 应用的基本信息(getbaseinfo).
 */
public class GetbaseinfoReq {

	private String accessUrl;
	private String systemid;

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}
}
