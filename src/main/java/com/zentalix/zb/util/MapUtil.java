/*
 * Map lookup as a String: an absent key or null value gives null, and any other value gives its
 * toString().
 */
package com.zentalix.zb.util;

import java.util.Map;

public class MapUtil {

	/** 取出字符串值, 没有该键时返回null */
	public static String getString(Map<?, ?> map, String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}
}
