/*
 * Sends arm and disarm commands for device alerts, opening a new socket to the request's ndisp
 * host and port for each command.
 */
package com.zentalix.zb.device.control;

import com.zentalix.zb.ndsip.Rtsp4NdispTask;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;

import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * 设备的布/撤防控制,每个命令在新连接上发给ndisp服务器
 */
public class RtspControlUtil {
	private static RtspControlUtil instance = new RtspControlUtil();

	public static RtspControlUtil getInstance() {
		return instance;
	}

	/**
	 * @param cmd 报警命令,如 almd(移动侦测),alio(GPIO)
	 * @param onOff "01" 布防, "00" 撤防
	 * @throws Exception 连接或发送失败(在命令线程上发送,调用者等待结果)
	 */
	public void deviceAlertControl(String cmd, String onOff, final RtspReq4Ndisp req) throws Exception {
		// The command and parameter are written into req and stay there after the call.
		req.setNdispCmd(cmd);
		req.setNdispParam("&" + onOff);
		// The work waits behind any queued ControlUtil commands on the single sender thread. get()
		// blocks the caller until it finishes and rethrows a failure wrapped in
		// ExecutionException; the socket is closed either way.
		ControlUtil.sender.submit(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				Socket socket = new Socket(req.getRtspIp(), req.getRtspPort());
				try {
					return new Rtsp4NdispTask(req, socket).sendRtspMessage(socket);
				} finally {
					socket.close();
				}
			}
		}).get();
	}
}
