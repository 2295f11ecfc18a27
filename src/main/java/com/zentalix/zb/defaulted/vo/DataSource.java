/*
 * Carries what a player needs to open one device stream: the rtsp address, stream servers,
 * transport choice, device connection parameters and two pairs of credentials.
 * ControlUtil.getRtspReq4Ndisp copies the url, channel, cpu type and connection fields from it
 * into an ndisp request.
 */
package com.zentalix.zb.defaulted.vo;

import java.net.InetSocketAddress;

/**
 * 播放器的视频源:设备的rtsp地址,连接参数,帐号及流服务器
 */
public class DataSource {
	private String rtspUrl;//rtsp://host:port/<deviceid>/<ch>
	/**
	 * The array is stored and returned as the same reference, so a caller that changes it changes
	 * this source.
	 */
	private InetSocketAddress[] rtspServers;//当前帐号的流媒体服务器
	private boolean streamUsingTCP;//RTP over TCP
	private String cpuType;//设备类型
	/**
	 * 0 or less keeps the channel parsed from rtspUrl when ControlUtil builds a request.
	 */
	private int ch;//通道
	private String tutk_uid;
	private String ipcammac;
	private int conntype;
	private String authocode;
	private String username;//设备登录名
	private String password;//设备密码
	/**
	 * useraccount and userpassword have setters only.
	 */
	private String useraccount;//平台帐号
	private String userpassword;//平台密码

	public String getRtspUrl() {
		return rtspUrl;
	}
	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}
	public InetSocketAddress[] getRtspServers() {
		return rtspServers;
	}
	public void setRtspServers(InetSocketAddress[] rtspServers) {
		this.rtspServers = rtspServers;
	}
	public boolean isStreamUsingTCP() {
		return streamUsingTCP;
	}
	public void setStreamUsingTCP(boolean streamUsingTCP) {
		this.streamUsingTCP = streamUsingTCP;
	}
	public String getCpuType() {
		return cpuType;
	}
	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}
	public int getCh() {
		return ch;
	}
	public void setCh(int ch) {
		this.ch = ch;
	}
	public String getTutk_uid() {
		return tutk_uid;
	}
	public void setTutk_uid(String tutk_uid) {
		this.tutk_uid = tutk_uid;
	}
	public String getIpcammac() {
		return ipcammac;
	}
	public void setIpcammac(String ipcammac) {
		this.ipcammac = ipcammac;
	}
	public int getConntype() {
		return conntype;
	}
	public void setConntype(int conntype) {
		this.conntype = conntype;
	}
	public String getAuthocode() {
		return authocode;
	}
	public void setAuthocode(String authocode) {
		this.authocode = authocode;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}
	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}
}
