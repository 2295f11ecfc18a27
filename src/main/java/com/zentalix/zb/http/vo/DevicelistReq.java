/*
 * Posts opcode as a form field; a null opcode is left out.
 */
package com.zentalix.zb.http.vo;

/**
 * 设备列表(devicelist). opcode为用户名.
 */
public class DevicelistReq extends Req {

	private String opcode;

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}
}
