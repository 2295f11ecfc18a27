package com.zentalix.zb.http.vo;

/**
 * 提交ADSL帐号(sumbitadslaccount)的返回行, 调用者只看状态.
 */
public class AdslAccountResp extends Resp {
}
