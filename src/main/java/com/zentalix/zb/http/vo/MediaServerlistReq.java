/*
 * Request for mediaserverList that names the account whose media servers are listed.
 */
package com.zentalix.zb.http.vo;

/**
 * 媒体服务器(mediaserverList).
 */
public class MediaServerlistReq extends Req {

	private String account;

	public void setAccount(String account) {
		this.account = account;
	}
}
