package com.zentalix.zb.http.vo;

/**
 * 自动续费(setautopayment): isautopayment 1 开, 0 关.
 */
public class SetAutoPaymentReq {

	private String accessUrl;
	private String username;
	private String password;
	private String isautopayment;

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIsautopayment(String isautopayment) {
		this.isautopayment = isautopayment;
	}
}
