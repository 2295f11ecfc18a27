/*
 * Keeps an ndisp reply's full text and parses the status code from its first line.
 */
package com.zentalix.zb.ndsip;

/**
 * ndisp服务器的应答,如 "RTSP/1.0 200 OK\r\nCSeq: 1\r\n\r\n"
 */
public class RtspResp4Ndisp {
	private String text;
	private int status;//应答状态码,没有应答时为0

	public RtspResp4Ndisp(byte[] data) {
		text = new String(data);
		// "RTSP/1.0 200 OK" splits into [RTSP/1.0, 200, OK], so status is 200; a missing or
		// non-numeric code leaves status at 0.
		String[] first = text.split("\r\n", 2)[0].split(" ");
		if (first.length > 1) {
			try {
				status = Integer.parseInt(first[1]);
			} catch (NumberFormatException e) {
			}
		}
	}

	@Override
	public String toString() {
		return "RtspResp4Ndisp[status=" + status + "]" + text;
	}
}
