/*
 * Hands out a new random UUID string on every call, with nothing cached.
 */
package com.zentalix.zb.util;

import java.util.UUID;

public class UUIDUtil {

	/** 随机UUID(无手机IMSI时作为本机标识) */
	public static String uuid_Format() {
		return UUID.randomUUID().toString();
	}
}
