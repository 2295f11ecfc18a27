package com.zentalix.zb.http.vo;

/**
 * 用户信息(userinfo).
 */
public class UserInfoReq extends Req {
}
