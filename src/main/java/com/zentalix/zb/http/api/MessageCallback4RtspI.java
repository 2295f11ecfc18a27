/*
 * Receives each reply from the ndisp server as an RtspResp4Ndisp.
 */
package com.zentalix.zb.http.api;

import com.zentalix.zb.ndsip.RtspResp4Ndisp;

/**
 * ndisp应答的监听
 */
public interface MessageCallback4RtspI {
	void callback4Rtsp(RtspResp4Ndisp resp);
}
