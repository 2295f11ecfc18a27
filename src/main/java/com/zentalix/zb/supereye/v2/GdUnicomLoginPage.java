/*
 * Android login screen that fills in credentials, sends a login request through the shared HTTP
 * task queue and, on success, records the account locally and opens the home page. onCreate loads
 * the saved USERLOGIN rows newest first, wires every listener in regListener, then fills the
 * fields from the newest row or from a preset pair chosen by the application label. The login
 * button checks its input, then login stores the pair in fields, resets user state and queues the
 * request; the response handler leads to loginSuccess, which saves, updates or deletes the
 * USERLOGIN row, fetches user info when none is cached and finishes the activity. A second button
 * skips the network and enters the home page in offline mode when the newest saved login is recent
 * enough.
 */
package com.zentalix.zb.supereye.v2;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentalix.zb.common.sqllite.DBUtil;
import com.zentalix.zb.dbhelp.CacheHelper;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.flash.FlashListener;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.ReportactiveuserReq;
import com.zentalix.zb.http.vo.UserInfoReq;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperActivity;
import com.zentalix.zb.supereye.v2.asubview.GdunicomPoPWindownUserlogin;
import com.zentalix.zb.supereye.v2.cfg.ConfigAppId;
import com.zentalix.zb.supereye.v2.vo.User;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class GdUnicomLoginPage  extends SuperActivity implements View.OnClickListener{
	SuperEyeV2Application app;
	private Button login_btn_login;

	private CheckBox login_youke_login;

	/**
	 * Hold the pair most recently passed to login; loginWithSykjV1 sends them and loginSuccess
	 * builds the logged-in User from them, so they must be set before the request is queued.
	 */
	private String username;

	private String password;

	private String from ;

	private EditText password_edit;

	private EditText username_edit;

	/**
	 * Loaded once in onCreate and never reloaded here, so index 0 stays the newest row as of
	 * screen creation even after loginSuccess changes the table.
	 */
	List<Map<String, Object>>  dbLoginedUserList;
	
	private FlashListener loginOptionFlashListener;
	private CheckBox saveme_btn_check;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_gdunicom_page);
		app = (SuperEyeV2Application) getApplication();
		
		// Clears any user data left from an earlier session before the screen is wired, and login
		// clears it again for every attempt.
		UserDataStatus.getInstance().reset(this);
		
		login_btn_login = (Button) findViewById(R.id.login_btn_login1);
		saveme_btn_check = (CheckBox) findViewById(R.id.saveme_btn_check);
		
		password_edit = (EditText) findViewById(R.id.login_edit_pwd);
		username_edit = (EditText) findViewById(R.id.login_edit_account);
		
		// The descending lastTime order is what lets initsLastLogined, the offline button and the
		// trial checkbox treat element 0 as the most recent login.
		dbLoginedUserList = DBUtil.bopDB(this).query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
	
		regListener();
		
		// Runs after regListener, so setting the field text here fires any listeners already
		// attached to those fields.
		initsLastLogined();
	}
	
	/**
	 * Set to 1 only by the offline button; while it stays 0, loginSuccess writes the remember-me
	 * choice to the USERLOGIN table.
	 */
	int offline = 0;
	
	public void initsLastLogined(){
		
		// With a saved login, the newest row fills both fields; with none, a preset pair is picked
		// by comparing the application label with each known label, and a label that matches none
		// leaves the fields empty.
		if(dbLoginedUserList.size()>=1){
			
			Map<String, Object> map = dbLoginedUserList.get(0);
			String account = MapUtil.getString(map, "ACCOUNT");
			String password = MapUtil.getString(map, "PASSWORD");
			
			username_edit.setText(account);
			password_edit.setText(password);
			
			// Only the username field is copied here; the password field stays unset until the
			// login button reads the edit text.
			this.username = account;
		}else{
			
			if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼")){
				username_edit.setText("10010");
				password_edit.setText("10010");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼HD")){
				username_edit.setText("10010");
				password_edit.setText("10010");
			}
			
			else if(getString(getApp().getApplicationInfo().labelRes).equals("沃神眼")){
				username_edit.setText("hnunseye");
				password_edit.setText("888888");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("贵州超眼")){
				username_edit.setText("888888");
				password_edit.setText("666666");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("视频监控")){
				username_edit.setText("supereye");
				password_edit.setText("22181683");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("拓普生3G监控")){
				username_edit.setText("tps1");
				password_edit.setText("tps1");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("福建神眼")){
				username_edit.setText("fj10010");
				password_edit.setText("fj10010");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("天下数码")){
				username_edit.setText("supereye");
				password_edit.setText("22181683");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("同方泰德云视频")){
				username_edit.setText("tftd");
				password_edit.setText("tftdipsa");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("视联天下")){
				username_edit.setText("supereye");
				password_edit.setText("22181683");
			}
			else if(getString(getApp().getApplicationInfo().labelRes).equals("天威天眼")){
				username_edit.setText("skycount01");
				password_edit.setText("888888");
			}
			
		}
		
	}
	
	public void regListener() {
		
		Button adsl_btn_login_press = (Button) findViewById(R.id.adsl_btn_login_press);
		TextView adsl_btn_login = (TextView) findViewById(R.id.adsl_btn_login);
		
		// An empty stored ADSL_ACCOUNT value counts as not bound; a bound account is appended to
		// the button text and shown in the hint.
		String adslAccount = getApp().getSettings().getString("ADSL_ACCOUNT","");
		if(adslAccount.equals("")){
			adsl_btn_login.setText("暂未绑定宽带帐号.");
		}else{
			adsl_btn_login_press.setText(adsl_btn_login_press.getText()+"(已绑定)");
			adsl_btn_login.setText("已绑定宽带帐号("+adslAccount+"),多次登陆可积计积分.");
			
		}
		
		adsl_btn_login_press.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Does nothing when no login has been saved, because the recency check needs the
				// newest row's LASTTIME.
				if (dbLoginedUserList.size() >= 1) {
					String lasttime = MapUtil.getString(dbLoginedUserList.get(0),
							"LASTTIME");
					
					// Both sides take the text after the second '-' up to the first space and
					// compare the numbers, so day fields 9 now and 7 saved give 2, which is at
					// most 3 and allows offline entry.
					String[] date = DateUtil.getFormatString(new Date())
							.toString().split("-")[2].split(" ");
					String[] lastdate = lasttime.split("-")[2].split(" ");
					
					if (Integer.parseInt(date[0]) - Integer.parseInt(lastdate[0]) <= 3) {
						offline = 1;
						// Marks offline mode on the application as well as here, then opens the
						// home page with the same "from" extra that loginSuccess sends.
						app.setOffline(1);
						
						Intent intent = new Intent();
						intent.setClass(GdUnicomLoginPage.this, HomePage.class);
						
						Bundle bundle = new Bundle();
						bundle.putString("from", GdUnicomLoginPage.class.getName());
						intent.putExtras(bundle);
						
						startActivity(intent);
						MusicManeger.getInstance().play(R.raw.login, 0);
						finish();
					}else{
						showToolTipText("您已经3天没有普通登陆了，请选择普通登陆！");
					}
				}
				
			}
		});
		
		// The hint is hidden right after its text is set, so only the button label shows the
		// binding state.
		adsl_btn_login.setVisibility(View.GONE);
		
		CheckBox vibrator_btn_check = (CheckBox) findViewById(R.id.vibrator_btn_check);
		vibrator_btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both checkboxes only switch the shared vibration and sound managers; nothing
				// here stores the choice.
				VibratorManeger.getInstance().setVibratorAble(isChecked);
			}
		});
		
		CheckBox music_btn_check = (CheckBox) findViewById(R.id.music_btn_check);
		music_btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				MusicManeger.getInstance().setMusicAble(isChecked);
			}
		});
		
		
		View login_option = findViewById(R.id.login_option);
		login_option.setOnClickListener(this);
		// The flashing started here keeps running until onDestroy cancels it, so the two calls
		// must stay paired.
		loginOptionFlashListener = new FlashListener(login_option);
		loginOptionFlashListener.startFlash();
		
		
		login_youke_login = (CheckBox) findViewById(R.id.login_youke_login);
		
		login_btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password = password_edit.getText().toString();
				username = username_edit.getText().toString();
				
				// Empty fields are rejected with a tooltip, vibration, an error highlight and a
				// sound, and this check runs before the trial option, so both fields must hold
				// text even for a trial login.
				if (username == null || username.equals("")) {
					showToolTipText("用户帐号不能为空!");
					VibratorManeger.getInstance().vibratorExecute(GdUnicomLoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(username_edit);
					MusicManeger.getInstance().play(R.raw.error,0);
					return;
				}
				
				if (password == null || password.equals("")) {
					showToolTipText("密码不能为空!");
					VibratorManeger.getInstance().vibratorExecute(GdUnicomLoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(password_edit);
					MusicManeger.getInstance().play(R.raw.error,0);
					return;
				}
				
				// A visible, checked trial checkbox ignores the typed fields and logs in with the
				// label's preset pair; if no label matches, no request is sent but the tooltip
				// still shows.
				if(login_youke_login.getVisibility()!=View.GONE){
					if(login_youke_login.isChecked()){
						if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼")){
							login("10010","10010");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼HD")){
							login("10010","10010");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("沃神眼")){
							login("hnunseye","888888");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("贵州超眼")){
							login("888888","666666");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("视频监控")){
							login("supereye","22181683");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("拓普生3G监控")){
							login("tps1","tps1");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("福建神眼")){
							login("fj10010","fj10010");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("视联天下")){
							login("supereye","22181683");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("天下数码")){
							login("supereye","22181683");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("同方泰德云视频")){
							login("tftd","tftdipsa");
						}
						else if(getString(getApp().getApplicationInfo().labelRes).equals("天威天眼")){
							login("skycount01","888888");
						}
						showToolTipText("使用体验帐号登陆!");
						return;
					}
				}
				
				// Normal path: the typed values, already checked as non-empty, go to login.
				login(username,password);
			}
		});
		
		// Checking the trial box shows the label's preset pair in the fields; unchecking it
		// restores the newest saved login when one exists and otherwise leaves the preset text.
		login_youke_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼")){
						username_edit.setText("10010");
						password_edit.setText("10010");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼HD")){
						username_edit.setText("10010");
						password_edit.setText("10010");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("沃神眼")){
						username_edit.setText("hnunseye");
						password_edit.setText("888888");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("贵州超眼")){
						username_edit.setText("888888");
						password_edit.setText("666666");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("视频监控")){
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("拓普生3G监控")){
						username_edit.setText("tps1");
						password_edit.setText("tps1");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("福建神眼")){
						username_edit.setText("fj10010");
						password_edit.setText("fj10010");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("视联天下")){
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("天下数码")){
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("同方泰德云视频")){
						username_edit.setText("tftd");
						password_edit.setText("tftdipsa");
					}
					else if(getString(getApp().getApplicationInfo().labelRes).equals("天威天眼")){
						username_edit.setText("skycount01");
						password_edit.setText("888888");
					}
				}
				else{
					
					if (dbLoginedUserList!= null && dbLoginedUserList.size() > 0) {
						
						Map<String, Object> map = dbLoginedUserList.get(0);
						
						password_edit.setText(MapUtil.getString(map, "PASSWORD"));
						username_edit.setText(MapUtil.getString(map, "ACCOUNT"));
						
					}
				}
			}
		});
		
		username_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Any key event on the account field unchecks the trial box, and Delete also
				// clears the password so a changed account is not sent with the old password;
				// returning false lets the field still handle the key.
				if(event.getKeyCode()==KeyEvent.KEYCODE_DEL){
					password_edit.setText("");
				}
				login_youke_login.setChecked(false);
				return false;
			}
		});
		
		
		ImageButton showuserloginButton = (ImageButton)findViewById(R.id.showuserloginButton);
		showuserloginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is given this activity, which exposes the two edit fields and the
				// saved login list through the getters below.
				GdunicomPoPWindownUserlogin popWindow = new GdunicomPoPWindownUserlogin(GdUnicomLoginPage.this); 
				popWindow.showPopWindows();
				
			}
		});
		
	}
	
	/**
	 * Each attempt first clears user state and every cached User, so nothing from an earlier
	 * account survives into the new session.
	 */
	public void login(String username, String password) {
		
		this.username = username;
		this.password = password;
		
		UserDataStatus.getInstance().reset(this);
		
		CacheHelper.getInstance(this).deleteAllCache(User.class);
        
		loginWithSykjV1();
	}
	
	private void loginWithSykjV1() {
		
		// The dialog calls are wrapped in try blocks because showing or dismissing can throw when
		// the window is no longer attached, and a failure must not stop the request.
		progressDialog.setMessage("正在登陆,请稍候...");
		try {
		progressDialog.show();
		} catch (Exception e) {
			// showing the dialog may fail if the window is already gone
		}
		
		MessageHandler messageHandler = new MessageHandler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				try {
					progressDialog.dismiss();	
				} catch (Exception e) {
					// dismissing may fail if the window is already gone
				}
				
				// Success needs both the HTTP status and the status inside the response body to be
				// 200; any other value goes to the matching error handler, and the dialog is
				// dismissed before either branch.
				switch (getHttpRespStatus()) {
				case 200: {
					switch (getXmlRespStatus()) {
					case 200: 
						loginSuccess();
						break;
					default:
						handleXmlNot200(getXmlRespStatus());
						break;
					}
				}
					break;
				default: {
					handleHttpNot200(getHttpRespStatus());
				}
					break;
				}

			}
			
		};
		
		Task task = new Task();
		task.setCmd(HttpCmd.login.getValue());
		LoginReq vo = new LoginReq();
		vo.setUsername(username);
		vo.setPassword(password);
		// The request goes to the mobile URL of the application's base info, so changing the
		// server setting changes where login is sent.
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		
		// The task is put on the shared queue instead of running here, and its result comes back
		// through messageHandler.
		HttpServices.getInstance().tasksQueues.put(task);
		
	}

	public void loginSuccess() {
		
		showToolTipText("登陆成功");
		
		// The logged-in User is built from the fields set by login, not from the edit texts, which
		// may have changed since the request was sent.
		User user = new User();
		user.setPassword(password);
		
		user.setUsername(username);
		
		getApp().setLoginUser(user);
		
		submitPhoneInfo(username);
		
		// Looks up any saved row for this account so the remember-me step below can choose between
		// update, insert and delete.
		Map<String, Object> map = DBUtil.bopDB(GdUnicomLoginPage.this).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ", new String[]{getApp().getLoginUser().getUsername()});
		
		if(offline==0){
			// With remember-me checked, an existing row gets a new lastTime and password and a new
			// account is inserted; unchecked, an existing row is deleted so the account is no
			// longer offered next time.
			if(saveme_btn_check.isChecked()){
				
				if(map!=null&&!map.isEmpty()){
					ContentValues cv = new ContentValues();
					cv.put("lastTime", DateUtil.getFormatString(new Date()));
					cv.put("password", getApp().getLoginUser().getPassword());
					
					String where = " account = ?  ";
					String[] whereValue = {getApp().getLoginUser().getUsername()};
					DBUtil.bopDB(this).update("USERLOGIN", cv, where, whereValue);
					
				}else{
					ContentValues cv = new ContentValues();
					cv.put("account", getApp().getLoginUser().getUsername());
					cv.put("password", getApp().getLoginUser().getPassword());
					cv.put("lastTime", DateUtil.getFormatString(new Date()));
					DBUtil.bopDB(this).insert("USERLOGIN",cv);
				}
				
			}else{
				if(map!=null&&!map.isEmpty()){
					DBUtil.bopDB(this).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ", new String[]{getApp().getLoginUser().getUsername()});
				}
			}
		}
		
		// Called before finish; it queues a user-info request only when no user info is stored
		// yet.
		initUserInfo();
		
		Intent intent = new Intent();
		intent.setClass(GdUnicomLoginPage.this, HomePage.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("from", GdUnicomLoginPage.class.getName());
		intent.putExtras(bundle);
		
		startActivity(intent);
		MusicManeger.getInstance().play(R.raw.login, 0);
		finish();
	}
	
	private void initUserInfo() {
		// A stored user info response means no request is needed; otherwise the first data item of
		// a successful reply is stored as the current user info.
		UserInfoResp userInfo = UserDataStatus.getInstance().getCurrentUserInfoResp(this);
		if(userInfo==null){
			MessageHandler messageHandler = new MessageHandler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (getHttpRespStatus()) {
					case 200: {
						switch (getXmlRespStatus()) {
						case 200: {
							UserInfoResp r = (UserInfoResp) getDatas().get(0);
							UserDataStatus.getInstance().setCurrentUserInfoResp(r,GdUnicomLoginPage.this);
						}
							break;
						default:
							handleXmlNot200(getXmlRespStatus());
							break;
						}
					}
						break;
					default: {
						handleHttpNot200(getHttpRespStatus());
					}
						break;
					}

				}

			};

			Task task = new Task();
			task.setCmd(HttpCmd.userinfo.getValue());
			UserInfoReq vo = new UserInfoReq();
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// Unlike login, this request runs through execTaskByOneThread rather than the shared
			// queue.
			HttpServices.getInstance().execTaskByOneThread(task);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back=false;
		// Back skips super.onKeyDown and opens a confirm dialog; confirming opens ExitPage with
		// CLEAR_TOP and finishes this screen, and the method returns false for Back.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(GdUnicomLoginPage.this, ExitPage.class);
					
					Bundle bundle = new Bundle();
					bundle.putString("from", GdUnicomLoginPage.class.getName());
					intent.putExtras(bundle);
					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};
			
			showConfirmDialog("退出", "你确定要退出程序吗?", ok);
			
		}else{
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	public EditText getPassword_edit() {
		return password_edit;
	}

	public void setPassword_edit(EditText password_edit) {
		this.password_edit = password_edit;
	}

	public EditText getUsername_edit() {
		return username_edit;
	}

	public void setUsername_edit(EditText username_edit) {
		this.username_edit = username_edit;
	}

	public List getDbLoginedUserList() {
		return dbLoginedUserList;
	}

	/**
	 * 提交 登陆手机信息给服务器
	 * @param account
	 */
	private void submitPhoneInfo(String account) {
		ReportactiveuserReq vo = new ReportactiveuserReq();
		vo.setUsername("YOUR_ADMIN_USERNAME");
		vo.setPassword("YOUR_ADMIN_PASSWORD");
		// The account being reported is the one just logged in, and the application name and OS
		// identify the client.
		vo.setAccount(getApp().getLoginUser().getUsername());
		vo.setApplication(getApp().getBaseinfo().getApplicationName());
		vo.setOs("ANDROID");
		
		String imsi = PhoneUtil.getPhoneImsiWillNull(GdUnicomLoginPage.this);
		
		// With no IMSI, a generated id is stored once under IMSI_NUMBER in SETTING_Infos and read
		// back on later logins, so the same device keeps the same id.
		if(imsi==null||imsi.equals("")){
			
			SharedPreferences settings = getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
			String setuuid = settings.getString("IMSI_NUMBER", "");
			
			if(setuuid==null||setuuid.equals("")){
				setuuid = UUIDUtil.uuid_Format();
				settings.edit().putString("IMSI_NUMBER", setuuid).commit();
			}
			imsi = setuuid;
		}
		
		vo.setImsi(imsi);
		vo.setUsernumber(PhoneUtil.getPhoneNumber(GdUnicomLoginPage.this));
		
		vo.setIpaddress("");
		vo.setAccessUrl(getApp().getBaseinfo().getSubmitUrl());
		PhoneUtil.submitPhoneInfo(GdUnicomLoginPage.this, settings,account, vo);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			// Only the flashing option view is handled; it opens the same menu the menu key would.
			case R.id.login_option:
				openOptionsMenu();
				break;
		}
	}

	public void openOptionsMenu() {
		super.openOptionsMenu();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			// The server item opens ConfigAppId with the "from" extra, the network item opens the
			// system wireless settings, and the about item opens AboutPage with type "about".
			case R.id.menu_server:
				Bundle b = new Bundle();
				b.putString("from", GdUnicomLoginPage.class.getName());
				IntentUtil.switchIntent(this, ConfigAppId.class, b);
				break;
			case R.id.menu_net:
				startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS),0);
				break;
			case R.id.menu_about:
				Bundle bundle = new Bundle();
				bundle.putString("type", "about");
				IntentUtil.switchIntent(this, AboutPage.class,bundle);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the flashing started in regListener; it runs after super.onDestroy and needs the
		// listener that regListener created.
		loginOptionFlashListener.cancelFlash();
	}
}
