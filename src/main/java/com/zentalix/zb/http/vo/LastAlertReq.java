package com.zentalix.zb.http.vo;

/**
 * 最近报警(lastalert).
 */
public class LastAlertReq extends Req {
}
