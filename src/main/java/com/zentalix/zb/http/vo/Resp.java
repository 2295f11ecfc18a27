package com.zentalix.zb.http.vo;

import java.io.Serializable;

/**
 * 平台返回的一行数据(各命令的返回行的共同父类).
 */
public class Resp implements Serializable {
}
