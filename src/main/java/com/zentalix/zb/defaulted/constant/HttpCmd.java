/*
 * Maps each platform command to the Resp subclass that HttpClient fills from the rows of its
 * reply. HttpClient finds a command with valueOf on the task's command string, so that string must
 * equal a constant name exactly. getValue returns the same name, and that name is posted as the
 * cmd field. Several commands share a class, e.g. lastalert and historyalert both use AlertResp.
 */
package com.zentalix.zb.defaulted.constant;

import com.zentalix.zb.http.vo.AccountUserResp;
import com.zentalix.zb.http.vo.AdslAccountResp;
import com.zentalix.zb.http.vo.AlertResp;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GetversionResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.http.vo.WzfProductlistResp;

/**
 * 平台接口命令. getValue()为发送给平台的命令名, 返回的每一行数据填充到对应的Resp类.
 */
public enum HttpCmd {
	/**
	 * login, setautopayment and reportactiveuser map to Resp itself, so their rows fill only the
	 * fields Resp declares.
	 */
	login(Resp.class),
	userinfo(UserInfoResp.class),
	grouplist(GrouplistResp.class),
	devicelist(DevicelistResp.class),
	mediaserverList(MediaServerlistResp.class),
	lastalert(AlertResp.class),
	historyalert(AlertResp.class),
	getbaseinfo(GetbaseinfoResp.class),
	sumbitadslaccount(AdslAccountResp.class),
	accountuser(AccountUserResp.class),
	wzfproductlist(WzfProductlistResp.class),
	setautopayment(Resp.class),
	getversion(GetversionResp.class),
	reportactiveuser(Resp.class);

	private final Class<? extends Resp> respClass;

	private HttpCmd(Class<? extends Resp> respClass) {
		this.respClass = respClass;
	}

	public String getValue() {
		// Tied to name(), so renaming a constant changes the command sent to the platform.
		return name();
	}

	public Class<? extends Resp> getRespClass() {
		return respClass;
	}
}
