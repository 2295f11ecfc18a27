/*
 * Read-only reply row for wzfproductlist; unlike most rows, type here is a String rather than an
 * int.
 */
package com.zentalix.zb.http.vo;

/**
 * 充值产品(wzfproductlist).
 */
public class WzfProductlistResp extends Resp {

	private String productid;
	private String type;
	private String submitwzfurl;
	private String name;

	public String getProductid() {
		return productid;
	}

	public String getType() {
		return type;
	}

	public String getSubmitwzfurl() {
		return submitwzfurl;
	}

	public String getName() {
		return name;
	}
}
