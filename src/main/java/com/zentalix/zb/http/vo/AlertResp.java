/*
 * One alert row filled by HttpClient from XML elements named like its fields. model and alerttype
 * are ints, with blank text read as 0, and reflection writes every field, so no setters are
 * needed.
 */
package com.zentalix.zb.http.vo;

/**
 * 报警信息(lastalert, historyalert). stime格式为yyyyMMddHHmmss.
 */
public class AlertResp extends Resp {

	private int model;
	private int alerttype;
	private String deviceid;
	private String stime;
	private String filename;
	private String url;

	public int getModel() {
		return model;
	}

	public int getAlerttype() {
		return alerttype;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getStime() {
		return stime;
	}

	public String getFilename() {
		return filename;
	}

	public String getUrl() {
		return url;
	}
}
