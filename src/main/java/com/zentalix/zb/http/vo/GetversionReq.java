/*
 * Set-only request for getversion that carries the client type and software name to the platform.
 */
package com.zentalix.zb.http.vo;

/**
 * 最新版本(getversion).
 */
public class GetversionReq extends Req {

	private String clienttype;
	private String softname;

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	public void setSoftname(String softname) {
		this.softname = softname;
	}
}
