/*
 * Set-only request for reportactiveuser that describes the logged-in phone together with its
 * account. PhoneUtil.submitPhoneInfo queues a filled instance as a Task, and any field whose
 * setter was not called stays null.
 */
package com.zentalix.zb.http.vo;

/**
 * 上报登录的手机信息(reportactiveuser).
 */
public class ReportactiveuserReq extends Req {

	private String account;
	private String application;
	private String os;
	private String imsi;
	private String usernumber;
	private String ipaddress;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
}
