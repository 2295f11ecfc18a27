package com.zentalix.zb.http.vo;

/**
 * 登录(login).
 */
public class LoginReq extends Req {
}
