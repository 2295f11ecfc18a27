package com.zentalix.zb.http.vo;

/**
 * 设备列表(devicelist). opcode为用户名.
 */
public class DevicelistReq {

	private String accessUrl;
	private String username;
	private String password;
	private String opcode;

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}
}
