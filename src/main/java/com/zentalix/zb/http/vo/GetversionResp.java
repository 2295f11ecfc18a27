/*
 * Read-only reply row for getversion; PhoneUtil.checkSoftversion compares version and opens url.
 */
package com.zentalix.zb.http.vo;

/**
 * 最新版本(getversion): version 版本名, url 下载地址.
 */
public class GetversionResp extends Resp {

	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
