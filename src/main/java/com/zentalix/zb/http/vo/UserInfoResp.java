/*
 * Read-only reply row for userinfo holding the account's profile, balances and flags. The
 * balances, the registration date and the flags istopaccount and isautopayment arrive as Strings,
 * while isptz, sex, type and deviceAlertControl are ints that read 0 when unfilled. No setters
 * exist, so values come only from however the row is populated.
 */
package com.zentalix.zb.http.vo;

/**
 * 用户信息(userinfo).
 */
public class UserInfoResp extends Resp {

	private String name;
	private String usernumber;
	private String email;
	private String city;
	private String address;
	private String reg_date;
	private String cash_balance;
	private String grant_balance;
	private String istopaccount;
	/**
	 * Kept as a String, matching SetAutoPaymentReq's isautopayment, which also uses "1" or "0".
	 */
	private String isautopayment;
	private int isptz;
	private int sex;
	private int type;
	private int deviceAlertControl;

	public String getName() {
		return name;
	}

	public String getUsernumber() {
		return usernumber;
	}

	public String getEmail() {
		return email;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public String getReg_date() {
		return reg_date;
	}

	public String getCash_balance() {
		return cash_balance;
	}

	public String getGrant_balance() {
		return grant_balance;
	}

	public String getIstopaccount() {
		return istopaccount;
	}

	public String getIsautopayment() {
		return isautopayment;
	}

	public int getIsptz() {
		return isptz;
	}

	public int getSex() {
		return sex;
	}

	public int getType() {
		return type;
	}

	public int getDeviceAlertControl() {
		return deviceAlertControl;
	}
}
