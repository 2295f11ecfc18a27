package com.zentalix.zb.http.vo;

/**
 * 设备分组(grouplist).
 */
public class GrouplistReq extends Req {
}
