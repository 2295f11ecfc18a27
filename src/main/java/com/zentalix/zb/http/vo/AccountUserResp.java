/*
 * Holds the value element of an accountuser reply, set by reflection.
 */
package com.zentalix.zb.http.vo;

/**
 * 账户余额(accountuser).
 */
public class AccountUserResp extends Resp {

	private String value;

	public String getValue() {
		return value;
	}
}
