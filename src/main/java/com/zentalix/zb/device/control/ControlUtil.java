/*
 * Builds ndisp requests from a device rtsp address and sends channel, display-mode, zoom and
 * pan/tilt commands over a socket the caller already holds. Every command changes the
 * RtspReq4Ndisp passed in and queues one Rtsp4NdispTask on the shared single-thread sender.
 * Commands therefore leave in call order and never on the calling thread, and RtspControlUtil uses
 * the same sender. usePtzRtsp gates all sending, and enablePtz also gates zoom, pan/tilt and
 * position commands.
 */
package com.zentalix.zb.device.control;

import android.util.Log;

import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.ndsip.Rtsp4NdispTask;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备控制:通过ndisp服务器发送通道,模式及云台命令
 */
public class ControlUtil {
	//是否通过rtsp(ndisp)发送控制命令
	public static boolean usePtzRtsp = true;
	//全局是否开启PTZ(云台及缩放)
	public static boolean enablePtz = false;
	//命令按顺序在一个后台线程上发送
	public static final ExecutorService sender = Executors.newSingleThreadExecutor();

	/**
	 * 由设备的rtsp地址 rtsp://host:port/<deviceid>/<ch> 生成请求:ndisp服务器地址,端口,设备id及通道
	 */
	public static RtspReq4Ndisp getRtspReq4Ndisp(String rtspUrl) {
		RtspReq4Ndisp req = new RtspReq4Ndisp();
		String[] parts = rtspUrl.substring(rtspUrl.indexOf("://") + 3).split("/");
		int colon = parts[0].lastIndexOf(':');
		req.setRtspIp(colon < 0 ? parts[0] : parts[0].substring(0, colon));
		req.setRtspPort(colon < 0 ? 554 : Integer.parseInt(parts[0].substring(colon + 1)));
		if (parts.length > 1) {
			req.setDeviceId(parts[1]);
		}
		if (parts.length > 2) {
			// A non-numeric channel segment throws NumberFormatException out of this method.
			req.setDeviceCh(Integer.parseInt(parts[2].trim()));
		}
		// Device ip and ndisp param start empty, so a new request carries no parameter.
		req.setDeviceIp("");
		req.setNdispParam("");
		return req;
	}

	/**
	 * 由视频源生成请求,设备的连接参数取自视频源
	 */
	public static RtspReq4Ndisp getRtspReq4Ndisp(DataSource ds) {
		RtspReq4Ndisp req = getRtspReq4Ndisp(ds.getRtspUrl());
		// A channel of 0 or less keeps the one parsed from the url.
		if (ds.getCh() > 0) {
			req.setDeviceCh(ds.getCh());
		}
		req.setDeviceCpuType(ds.getCpuType());
		req.setTutk_uid(ds.getTutk_uid());
		req.setIpcammac(ds.getIpcammac());
		req.setConntype(ds.getConntype());
		req.setAuthocode(ds.getAuthocode());
		return req;
	}

	//切换通道
	public static void changeChannel(int ch, RtspReq4Ndisp req, Socket socket) {
		req.setNdispCmd("chan");
		// req keeps this channel, so later commands sent with the same req carry it.
		req.setDeviceCh(ch);
		send(req, socket);
	}

	//切换显示模式 msch...maut
	public static void changeModel(String model, RtspReq4Ndisp req, Socket socket) {
		req.setNdispCmd(model);
		send(req, socket);
	}

	//拉近
	public static void zoomIn(RtspReq4Ndisp req, Socket socket) {
		req.setNdispCmd("zapr");
		ptzCtrl(req, socket);
	}

	//拉远
	public static void zoomOut(RtspReq4Ndisp req, Socket socket) {
		req.setNdispCmd("zspr");
		ptzCtrl(req, socket);
	}

	//云台命令(uppr,dnpr,ltpr,rtpr...),命令已设在req中
	public static void ptzCtrl(RtspReq4Ndisp req, Socket socket) {
		// With enablePtz off the command is dropped without the log line that send writes.
		if (enablePtz) {
			send(req, socket);
		}
	}

	/**
	 * 转到画面上的位置:参数为位置在画面中的百分比 "&x,y"
	 */
	public static void gotoPosition(int width, int height, float x, float y, RtspReq4Ndisp req, Socket socket) {
		// For example, a tap at x=320 in a 640-wide view and y=120 in a 480-high view gives
		// "&50,25". max(..., 1) avoids dividing by zero for an unmeasured view, and the param
		// stays in req for later commands.
		req.setNdispParam("&" + Math.round(x * 100 / Math.max(width, 1)) + "," + Math.round(y * 100 / Math.max(height, 1)));
		ptzCtrl(req, socket);
	}

	static void send(RtspReq4Ndisp req, final Socket socket) {
		if (!usePtzRtsp || socket == null) {
			Log.i("data", "ndisp command not sent: " + req.getNdispCmd());
			return;
		}
		// The send runs later on the sender thread, and a failure there is not reported back to
		// the caller.
		final Rtsp4NdispTask task = new Rtsp4NdispTask(req, socket);
		sender.execute(new Runnable() {
			@Override
			public void run() {
				task.sendReq();
			}
		});
	}
}
