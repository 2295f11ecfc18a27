/*
 * Request whose adsaccount field is posted as a form parameter when set.
 */
package com.zentalix.zb.http.vo;

/**
 * 提交ADSL帐号(sumbitadslaccount).
 */
public class AdslAccountReq extends Req {

	private String adsaccount;

	public void setAdsaccount(String adsaccount) {
		this.adsaccount = adsaccount;
	}
}
