/*
 * Deduplicates media servers by ip:port, keeping the first occurrence of each and preserving
 * order.
 */
package com.zentalix.zb.util;

import java.util.Vector;

import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Resp;

/**
 * 去掉重复的媒体服务器(地址和端口相同).
 */
public class MediaServerUtil {

	/** 平台返回的数据行 → 不重复的媒体服务器 */
	public static Vector<MediaServerlistResp> removeDuplicate(Vector<Resp> datas) {
		Vector<MediaServerlistResp> servers = new Vector<MediaServerlistResp>();
		for (Resp resp : datas) {
			// Every row must be a MediaServerlistResp, or the cast throws ClassCastException; a
			// null datas fails here.
			servers.add((MediaServerlistResp) resp);
		}
		return removeDuplicate2(servers);
	}

	public static Vector<MediaServerlistResp> removeDuplicate2(Vector<MediaServerlistResp> servers) {
		if (servers == null) {
			return null;
		}
		Vector<MediaServerlistResp> result = new Vector<MediaServerlistResp>();
		Vector<String> keys = new Vector<String>();
		for (MediaServerlistResp s : servers) {
			// The key looks like a:554; a null ipaddress gives null:554 and still deduplicates.
			String key = s.getIpaddress() + ":" + s.getPort();
			// contains is a linear scan, so n servers cost up to n² string comparisons.
			if (!keys.contains(key)) {
				keys.add(key);
				result.add(s);
			}
		}
		return result;
	}
}
