package com.zentalix.zb.play;

/**
 * 播放状态回调
 */
public interface PlayCallBack {
	//开始(或再次)缓冲
	void startLoadStream();

	//缓冲进度 0-100
	void loadingProgressPercentage(int perc);

	//准备好,可以显示
	void loadedOk();

	//所有地址都无法播放
	void loadedError();

	//换到帐号的下一个流媒体服务器
	void switchRtspUrl(String rtspurl);
}
