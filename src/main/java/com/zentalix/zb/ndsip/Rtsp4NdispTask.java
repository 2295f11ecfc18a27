package com.zentalix.zb.ndsip;

import android.util.Log;

import java.io.OutputStream;
import java.net.Socket;

/**
 * 通过socket向ndisp服务器发送请求的任务
 */
public class Rtsp4NdispTask implements RtspTask{

	private RtspReqI req;
	private int connTimeout = 20*1000;
	private int readTimeout = 20*1000;
	Socket socket ;
	
	@Override
	public void sendReq() {
		try {
			RtspResp4Ndisp resp = sendRtspMessage(socket);
			// The callback is optional; a request without one is sent and nothing is reported.
			if(resp!=null&&req.getCallback()!=null){
				req.getCallback().callback4Rtsp(resp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Rtsp4NdispTask(RtspReqI req, Socket socket){
		this.req = req;
		this.socket = socket;
	}
	
	/**
	 * Returns an empty-bodied RtspResp4Ndisp once the request is written, and never reads a reply
	 * from the socket; a failed write throws. The request must be an RtspReq4Ndisp, or the cast
	 * throws ClassCastException.
	 */
	public RtspResp4Ndisp sendRtspMessage(Socket socket) throws Exception {
		RtspReq4Ndisp rr4n = (RtspReq4Ndisp)req;
		OutputStream os = socket.getOutputStream();
		// Built once, so the log shows the CSeq that is sent.
		String reqString = rr4n.getReqString();
		// Everything after "AuthCode: " up to the line end is replaced with *** so the auth
		// code never reaches the log.
		Log.i("data", "rr4n.getReqString():"+reqString.replaceAll("AuthCode: [^\r\n]*", "AuthCode: ***"));
		os.write(reqString.getBytes());

		//请求已写出
		RtspResp4Ndisp resp = new RtspResp4Ndisp(new byte[]{});
		Log.i("data", "RtspResp4Ndisp(new byte[]{}:"+resp);
		return resp;
	}

}
