/*
 * Plays an rtsp stream in a VideoView and falls back across the account's media servers.
 * startLoadStreamData registers listeners and loads the first URL. Each error moves rtspUrl onto
 * the next server, keeping the path, and loads again until the list runs out, at which point
 * loadedError fires. The listeners share serverIndex and rtspUrl, and canceled silences the
 * prepared and error callbacks.
 */
package com.zentalix.zb.play;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.zentalix.zb.http.vo.MediaServerlistResp;

import java.util.Vector;

/**
 * 在VideoView中播放设备的rtsp地址;失败时依次换到帐号的流媒体服务器(同一路径),都失败时报告错误
 */
public class Play {
	private VideoView videoView;
	private String rtspUrl;
	private Vector<MediaServerlistResp> mediaServers;
	private PlayCallBack callBack;
	private int serverIndex = 0;//下一个要试的流媒体服务器
	private boolean canceled = false;

	public Play(VideoView videoView, String rtspUrl, Vector<MediaServerlistResp> mediaServers, PlayCallBack callBack) {
		this.videoView = videoView;
		this.rtspUrl = rtspUrl;
		this.mediaServers = mediaServers;
		this.callBack = callBack;
	}

	public void startLoadStreamData() {
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (!canceled) {
					callBack.loadingProgressPercentage(100);
					callBack.loadedOk();
				}
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					callBack.startLoadStream();
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					callBack.loadingProgressPercentage(100);
				}
				// Returning false leaves VideoView's own info handling in place.
				return false;
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("data", "play error " + what + "," + extra + ": " + rtspUrl);
				if (canceled) {
					return true;
				}
				// Each server is tried once, in list order; with a null list the first error goes
				// straight to loadedError.
				if (mediaServers != null && serverIndex < mediaServers.size()) {
					//换到下一个流媒体服务器,路径不变
					MediaServerlistResp server = mediaServers.get(serverIndex++);
					String path = rtspUrl.substring(rtspUrl.indexOf("://") + 3);
					path = path.indexOf('/') < 0 ? "" : path.substring(path.indexOf('/'));
					rtspUrl = "rtsp://" + server.getIpaddress() + ":" + server.getPort() + path;
					callBack.switchRtspUrl(rtspUrl);
					load();
				} else {
					callBack.loadedError();
				}
				// Returning true marks the error as handled, so VideoView does not show its own
				// error dialog.
				return true;
			}
		});
		load();
	}

	private void load() {
		callBack.startLoadStream();
		callBack.loadingProgressPercentage(0);
		videoView.setVideoURI(Uri.parse(rtspUrl));
	}

	//显示并开始播放
	public void showVideo() {
		videoView.setVisibility(View.VISIBLE);
		videoView.start();
	}

	//取消加载,之后不再回调
	public void cancel() {
		canceled = true;
		videoView.stopPlayback();
	}

	//停止播放
	public void realStopPaly() {
		// Unlike cancel, this leaves canceled false, so a later error still falls back to the next
		// server.
		videoView.stopPlayback();
	}
}
