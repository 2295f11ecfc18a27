/*
 * Request for setautopayment; the flag is the String "1" or "0", not a boolean.
 */
package com.zentalix.zb.http.vo;

/**
 * 自动续费(setautopayment): isautopayment 1 开, 0 关.
 */
public class SetAutoPaymentReq extends Req {

	private String isautopayment;

	public void setIsautopayment(String isautopayment) {
		this.isautopayment = isautopayment;
	}
}
