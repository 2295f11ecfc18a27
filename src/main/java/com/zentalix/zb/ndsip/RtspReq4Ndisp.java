/*
 * Holds one NDISP request and renders it as RTSP-style text: a request line naming the NDISP
 * server, then CRLF-ended headers for the sequence number, URL, device fields, MAC, auth code,
 * connect type and IOTC UID, closed by an empty line. Rtsp4NdispTask casts its request to this
 * class and writes the getReqString output to the socket. CSeq comes from a static counter shared
 * by every instance, so each render advances it. clone and convertToStopCmd build fresh copies;
 * the second switches the command to stop for the same device.
 */
package com.zentalix.zb.ndsip;

import com.zentalix.zb.http.api.MessageCallback4RtspI;

/**
 * NDISP的Rtsp请求的头信息
 */
public class RtspReq4Ndisp implements RtspReqI, Cloneable{
	/**
	 * Shared by all instances. getReqid hands out the current value and then increments it,
	 * wrapping so that CSeq runs from 1 to 9.
	 */
	static int reqid = 1;
	private String rtspIp;//ndisp服务器地址
	private int rtspPort;//ndisp服务器端口
	private String ndispCmd;//ndisp的命令
	private String ndispParam;//ndisp的命令参数
	//key=设备连接方式 ConnectType
	private int conntype;
	//key=登录ndisp的认证码  AuthCode
	private String authocode;
	//key=局域网下的设备MAC地址 MacAddress=000000000000
	private String ipcammac;
	//key=通过TUTK提供的UID连接时所使用的UID
	private String tutk_uid;
	//设备名称
	private int deviceName;
	//设备密码
	private int devicePwd;
	private String deviceCpuType;//设备类型
	private String deviceId;//设备id
	private String deviceIp;//设备ip
	private int devicePort;//设备端口
	private int deviceCh;//设备通道
	
	private MessageCallback4RtspI callback;//监听处理

	public String getRtspIp() {
		return rtspIp;
	}
	public void setRtspIp(String rtspIp) {
		this.rtspIp = rtspIp;
	}
	public int getRtspPort() {
		return rtspPort;
	}
	public void setRtspPort(int rtspPort) {
		this.rtspPort = rtspPort;
	}
	public String getNdispCmd() {
		return ndispCmd;
	}
	public void setNdispCmd(String ndispCmd) {
		this.ndispCmd = ndispCmd;
	}
	public String getNdispParam() {
		return ndispParam;
	}
	public void setNdispParam(String ndispParam) {
		this.ndispParam = ndispParam;
	}
	public String getDeviceCpuType() {
		return deviceCpuType;
	}
	public void setDeviceCpuType(String deviceType) {
		this.deviceCpuType = deviceType;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getDeviceIp() {
		return deviceIp;
	}
	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}
	public int getDevicePort() {
		return devicePort;
	}
	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}
	public int getDeviceCh() {
		return deviceCh;
	}
	public void setDeviceCh(int deviceCh) {
		this.deviceCh = deviceCh;
	}
	/**
	 * Each call uses up one CSeq value, so render once per send and reuse the string, as
	 * Rtsp4NdispTask does for both its log and its write. Null string fields appear as the text
	 * null.
	 */
	public String getReqString() {
		StringBuffer sb = new StringBuffer();
		sb.append("NDISP rtsp://"+getRtspIp()+":"+getRtspPort()+" RTSP/1.0");
		sb.append('\r');
		sb.append('\n');
		sb.append("CSeq: "+getReqid());
		sb.append('\r');
		sb.append('\n');
		// The command and the parameter are joined with no separator; for example, command stop
		// with an empty parameter gives URL: /ndisp&stop.
		sb.append("URL: /ndisp&"+getNdispCmd()+getNdispParam());//这参数后的分隔符是&符号
		sb.append('\r');
		sb.append('\n');
		// This writes the field itself, so once the type is IMAGIA it stays IMAGIA for later
		// renders and for copies made afterwards.
		if(getDeviceCpuType()==null||getDeviceCpuType().equals("")){
			setDeviceCpuType("IMAGIA");
		}
		sb.append("DeviceType: "+getDeviceCpuType());//为空时默认IMAGIA
		sb.append('\r');
		sb.append('\n');
		sb.append("DeviceID: "+getDeviceId());
		sb.append('\r');
		sb.append('\n');
		sb.append("IPAddress: "+getDeviceIp());
		sb.append('\r');
		sb.append('\n');
		sb.append("Port: "+getDevicePort());
		sb.append('\r');
		sb.append('\n');
		// No CRLF here, because the MacAddress append below starts with \r\n and that ends the CH
		// line.
		sb.append("CH: "+getDeviceCh());
		//mac地址转换
		//原始mac
		String tempMac = "";
		String[] macAddress = new String[6]; 
		StringBuilder macSb = new StringBuilder();
		// Expects twelve characters with no separators, so 001122334455 becomes 00:11:22:33:44:55.
		// Fewer than twelve throws StringIndexOutOfBoundsException, characters past twelve are
		// dropped, and null or empty sends an empty value.
		if (getIpcammac() != null && !"".equals(getIpcammac())) {
			 tempMac = getIpcammac();
			 for (int i = 0; i < macAddress.length; i++){
				//新mac
				 macAddress[i] = tempMac.substring(i * 2, i * 2 + 2);
				 System.out.println(macAddress[i]);
				 if (i == 0) {
					 macSb.append(macAddress[i]);
				} else {
					 macSb.append(":").append(macAddress[i]);
				}
			 }
			 tempMac = macSb.toString();
		}
		sb.append("\r\nMacAddress: "+tempMac);
		sb.append("\r\nAuthCode: "+getAuthocode());
		sb.append("\r\nConnectType: "+getConntype());
		sb.append("\r\nIotcUid: "+getTutk_uid());
		
		// These end the IotcUid header and then add the blank line that closes the header block.
		sb.append('\r');
		sb.append('\n');
		sb.append('\r');
		sb.append('\n');
		return sb.toString();
	}

	private static String getReqid() {
		// Trace: when reqid is 9, the call returns 9 and leaves 10; the next call resets it to 1
		// and returns 1.
		if(reqid>=10){
			reqid = 1;
		}
		return reqid+++"";
	}
	
	public MessageCallback4RtspI getCallback() {
		return callback;
	}
	public void setCallback(MessageCallback4RtspI callback) {
		this.callback = callback;
	}
	
	/**
	 * Builds a new instance through the setters instead of calling super.clone, so this body never
	 * throws CloneNotSupportedException. The copy shares the callback object, and deviceName and
	 * devicePwd stay 0.
	 */
	@Override
	public RtspReq4Ndisp clone() throws CloneNotSupportedException {
		RtspReq4Ndisp req = new RtspReq4Ndisp();
		req.setCallback(this.getCallback());
		req.setDeviceCh(this.getDeviceCh());
		req.setDeviceId(this.getDeviceId());
		req.setDeviceIp(this.getDeviceIp());
		req.setDevicePort(this.getDevicePort());
		req.setDeviceCpuType(this.getDeviceCpuType());
		
		req.setNdispCmd(this.getNdispCmd());
		req.setNdispParam(this.getNdispParam());
		req.setRtspIp(this.getRtspIp());
		req.setRtspPort(this.getRtspPort());
		//login4ndisp
		req.setIpcammac(this.getIpcammac());
		req.setConntype(this.getConntype());
		req.setAuthocode(this.getAuthocode());
		req.setTutk_uid(this.getTutk_uid());
		return req;
	}
	public int getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(int deviceName) {
		this.deviceName = deviceName;
	}
	public int getDevicePwd() {
		return devicePwd;
	}
	public void setDevicePwd(int devicePwd) {
		this.devicePwd = devicePwd;
	}
	//login4ndisp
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
	//生成同一设备的stop命令请求
	public RtspReq4Ndisp convertToStopCmd() {
		RtspReq4Ndisp req = new RtspReq4Ndisp();
		req.setCallback(this.getCallback());//监听回调
		req.setDeviceCh(this.getDeviceCh());//设备通道
		req.setDeviceId(this.getDeviceId());//设备id
		req.setDeviceIp(this.getDeviceIp());//设备ip
		req.setDevicePort(this.getDevicePort());//设备端口
		req.setDeviceCpuType(this.getDeviceCpuType());//设备类型
		
		req.setNdispCmd("stop");//ndisp命令 写死
		req.setNdispParam("");//ndisp命令参数
		req.setRtspIp(this.getRtspIp());//ndisp服务器地址
		req.setRtspPort(this.getRtspPort());//ndisp服务器端口
		req.setIpcammac(this.getIpcammac());//设备的mac 
		req.setConntype(this.getConntype());//设备的连接方式
		req.setAuthocode(this.getAuthocode());//登录ndisp的授权码
		req.setTutk_uid(this.getTutk_uid());//tutkuid 连接参数
		return req;
	}
	
	public String getTutk_uid() {
		return tutk_uid;
	}
	public void setTutk_uid(String tutk_uid) {
		this.tutk_uid = tutk_uid;
	}
}
