/*
 * One device row of a devicelist reply, filled by HttpClient from elements named exactly like its
 * fields. CacheHelper also caches these rows in its own table, which DBUtil creates when the
 * database file is first created. status, ch and conntype are ints, read as 0 when blank or
 * absent.
 */
package com.zentalix.zb.http.vo;

/**
 * 设备(devicelist).
 */
public class DevicelistResp extends Resp {

	private String id;
	private String name;
	private String groupid;
	private String url;
	private String imgurl;
	private String seqid;
	private String tutk_uid;
	private String ipcammac;
	private String authocode;
	private String type;
	private String device_username;
	private String device_password;
	private int status;
	private int ch;
	private int conntype;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getUrl() {
		return url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getSeqid() {
		return seqid;
	}

	public String getTutk_uid() {
		return tutk_uid;
	}

	public String getIpcammac() {
		return ipcammac;
	}

	public String getAuthocode() {
		return authocode;
	}

	public String getType() {
		return type;
	}

	public String getDevice_username() {
		return device_username;
	}

	public String getDevice_password() {
		return device_password;
	}

	public int getStatus() {
		return status;
	}

	public int getCh() {
		return ch;
	}

	public int getConntype() {
		return conntype;
	}
}
