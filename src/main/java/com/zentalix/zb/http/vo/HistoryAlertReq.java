/*
 * Set-only request for historyalert, with an optional device filter, a keyword, a date range and
 * paging values.
 */
package com.zentalix.zb.http.vo;

/**
 * 历史报警(historyalert). 日期为yyyy-MM-dd, deviceid为空时为全部设备.
 */
public class HistoryAlertReq extends Req {

	private String deviceid;
	private String s_date;
	private String e_date;
	private String key;
	/**
	 * pageon and pagesize default to 0 when their setters are never called.
	 */
	private int pageon;
	private int pagesize;

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setS_date(String s_date) {
		this.s_date = s_date;
	}

	public void setE_date(String e_date) {
		this.e_date = e_date;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPageon(int pageon) {
		this.pageon = pageon;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
}
