/*
 * Holds one mutable static flag shared across the process; writes are not synchronized.
 */
package com.zentalix.zb.defaulted.constant;

public class COMMON_CONSTANT {
	/** 域名访问失败后是否已改用IP地址 */
	public static boolean USE_IP = false;
}
