/*
 * Read-only media server row; Play rebuilds rtsp URLs from ipaddress and port, and MediaServerUtil
 * deduplicates rows on that pair.
 */
package com.zentalix.zb.http.vo;

/**
 * 用户的媒体服务器(mediaserverList).
 */
public class MediaServerlistResp extends Resp {

	private String ipaddress;
	private int port;

	public String getIpaddress() {
		return ipaddress;
	}

	public int getPort() {
		return port;
	}
}
