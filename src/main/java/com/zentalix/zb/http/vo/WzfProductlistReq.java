package com.zentalix.zb.http.vo;

/**
 * 充值产品(wzfproductlist).
 */
public class WzfProductlistReq extends Req {
}
