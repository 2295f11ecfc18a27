/*
 * Posts systemid as the form field naming whose base info to fetch.
 */
package com.zentalix.zb.http.vo;

/**
 * 应用的基本信息(getbaseinfo).
 */
public class GetbaseinfoReq extends Req {

	private String systemid;

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}
}
