/*
 * Receives the outcome of an application id check: the base info and its availability flag.
 */
package com.zentalix.zb.defaulted.callback;

import com.zentalix.zb.http.vo.GetbaseinfoResp;

/**
 * PhoneUtil.setApplicationId的结果: offlineOrOnline 1 可以使用, 0 应用已停用.
 */
public interface GetAppIdCallBack {

	void callback(GetbaseinfoResp baseinfo, int offlineOrOnline);
}
