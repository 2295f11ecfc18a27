package com.zentalix.zb.http.vo;

/**
 * 账户余额(accountuser).
 */
public class AccountUserReq extends Req {
}
