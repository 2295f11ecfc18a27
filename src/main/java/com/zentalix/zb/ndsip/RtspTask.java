/*
 * Task whose sendReq sends its request to the ndisp server.
 */
package com.zentalix.zb.ndsip;

/**
 * 向ndisp服务器发送请求的任务
 */
public interface RtspTask {
	void sendReq();
}
