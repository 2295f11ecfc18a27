/*
 * Shows the logged-in user's profile in nine labels. onCreate binds the labels first, then loads
 * the data, because the cached path fills them at once. If UserDataStatus already holds a
 * UserInfoResp, the page shows it with no network call. Otherwise it queues a userinfo Task built
 * from the stored credentials and base-info URL, and shows a progress dialog. The handler
 * dismisses the dialog, requires both the HTTP status and the response status to be 200, caches
 * the first response, then fills the labels; any other status goes to the base class's error
 * handlers.
 */
package com.zentalix.zb.supereye.v2;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserInfoReq;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

import java.util.Vector;

public class UserInfoPage extends SuperTopTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_userinfo);
		onSetedContentViewCallBack();
		
		this.setTopShowText("用户信息");
		
		// Must come before initDatas, since setViewsInitValue writes to these fields.
		initField4Views();
		
		initDatas();
	}

	private TextView name;
	private TextView phone;
	private TextView sex;
	private TextView email;
	private TextView city;
	private TextView address;
	private TextView usertype;
	private TextView regdate;
	private TextView ptz;
	private void initField4Views() {
		
		name=(TextView) findViewById(R.id.name);
		// The phone label is bound to the usernumber view, and usertype to the type view.
		phone=(TextView) findViewById(R.id.usernumber);
		email=(TextView) findViewById(R.id.email);
		city=(TextView) findViewById(R.id.city);
		address=(TextView) findViewById(R.id.address);
		regdate=(TextView) findViewById(R.id.reg_date);
		usertype=(TextView) findViewById(R.id.type);
		sex=(TextView) findViewById(R.id.sex);
		ptz=(TextView) findViewById(R.id.ptz);
		
	}
	private void initDatas() {
		// A cached response means the page is fully shown here and no request is sent.
		if(UserDataStatus.getInstance().getCurrentUserInfoResp(this)!=null){
			setViewsInitValue();
			return;
		}
		
		progressDialog.setMessage("正在获取数据.请稍等....");
		MessageHandler messageHandler=new MessageHandler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any exception from dismissing the dialog is ignored, so the status handling
				// below still runs.
				try{progressDialog.dismiss();}catch(Exception e){}
				// Checks two levels: the transport status first, then the status carried in the
				// response; only 200 at both leads to display.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						Vector<Resp> datas = getDatas();
						// Only the first element is used, cast to UserInfoResp. Caching it lets
						// later openings of this page take the cached path.
						UserDataStatus.getInstance().setCurrentUserInfoResp((UserInfoResp) datas.get(0),UserInfoPage.this);
						setViewsInitValue();
						
						break;
					default:
						handleXmlNot200(getXmlRespStatus());
						break;
					}
					break;
				default:
					handleHttpNot200(getHttpRespStatus());
					break;
				}
			}
		};
		
		Task task=new Task();
		task.setCmd(HttpCmd.userinfo.getValue());
		UserInfoReq vo=new UserInfoReq();
		// Each getLoginUser call reads the current user from the cache again.
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		
		
		// Hands the task to the HttpServices queue, which startApplication started. The handler
		// above runs when the response is processed.
		HttpServices.getInstance().tasksQueues.put(task);
		try{progressDialog.show();}catch(Exception e){}
		
	}
	private void setViewsInitValue() {
		UserInfoResp resp = UserDataStatus.getInstance().getCurrentUserInfoResp(this);
		
		name.setText(resp.getName());
		phone.setText(resp.getUsernumber());
		email.setText(resp.getEmail());
		city.setText(resp.getCity());
		address.setText(resp.getAddress());
		regdate.setText(resp.getReg_date());
		// Only 1 shows male; any other value shows female.
		if(resp.getSex()==1){
			sex.setText("男性");
		}else{
			sex.setText("女性");
		}
		// Only 1 shows PTZ as usable; any other value shows it as not authorised.
		if(resp.getIsptz()==1){
			ptz.setText("可以使用");
		}else{
			ptz.setText("没有授权");
		}
		
		// Values outside 0 to 4 leave the label as the layout set it.
		switch (resp.getType()) {
		case 0:
			usertype.setText("个人用户");
		    break;
		case 1:
			usertype.setText("企业用户");
		    break;
		case 2:
			usertype.setText("集团用户");
		    break;
		case 3:
			usertype.setText("免费用户");
		    break;
		case 4:
			usertype.setText("测试用户");
		    break;
		default:
			break;
		}
		
	}
}
