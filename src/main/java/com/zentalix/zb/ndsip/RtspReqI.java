/*
 * Contract for rtsp requests: each request exposes the callback that receives its reply.
 */
package com.zentalix.zb.ndsip;

import com.zentalix.zb.http.api.MessageCallback4RtspI;

/**
 * rtsp请求
 */
public interface RtspReqI {
	MessageCallback4RtspI getCallback();
}
