/*
 * startPlay connects on a new thread and sets the socket only once connected. stopVideo marks the
 * player stopped, so a connect finishing later closes its socket at once. The view argument is
 * ignored.
 */
package com.livepoly.player;

import android.util.Log;

import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the livepoly player controller. It does no decoding: it keeps the DataSource and
 * opens a TCP connection to the stream server (the first media server of the source, else the
 * host and port of its RTSP URL), the socket the app sends its NDISP commands on. When the
 * server can't be reached it posts what = 200 to the callback.
 */
public class PlayerCtrl {
	private CallBack callBack;
	private DataSource dataSource;
	private volatile Socket rtspSocket;
	private volatile boolean stopped;

	public PlayerCtrl(LivepolyPlayer view, CallBack callBack) {
		this.callBack = callBack;
	}

	//the real player shows a loading dialog; nothing to show here
	public void initsVedioLoadProgress(boolean show) {
	}

	public void startPlay(DataSource ds) {
		dataSource = ds;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InetSocketAddress server;
					if (dataSource.getRtspServers() != null && dataSource.getRtspServers().length > 0) {
						server = dataSource.getRtspServers()[0];
					} else {
						String hostPort = dataSource.getRtspUrl().substring(dataSource.getRtspUrl().indexOf("://") + 3).split("/")[0];
						int colon = hostPort.lastIndexOf(':');
						server = colon < 0 ? new InetSocketAddress(hostPort, 554)
								: new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
					}
					Socket socket = new Socket();
					socket.connect(server, 10 * 1000);
					rtspSocket = socket;
					if (stopped) {
						stopVideo();
					}
				} catch (Exception e) {
					Log.i("PlayerCtrl", "can't connect to the stream server: " + e);
					callBack.sendEmptyMessage(200);
				}
			}
		}).start();
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public Socket getRtspSocket() {
		return rtspSocket;
	}

	public void stopVideo() {
		stopped = true;
		try {
			if (rtspSocket != null) {
				rtspSocket.close();
			}
		} catch (Exception e) {
		}
	}
}
