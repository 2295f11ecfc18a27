/*
 * Runs the login screen: it prefills the account and password from the most recently used saved
 * login, validates input, and sends a login request through a queued HTTP task. Login state lives
 * in the username and password fields, which login() sets and loginSuccess() later reads, so every
 * request must go through login(). On a response where both the HTTP status and the XML status are
 * 200, the user is stored on the application and the device info is reported. The saved USERLOGIN
 * row is then inserted, updated or deleted according to the remember-me box, user info is fetched
 * if not already held, and HomePage replaces this activity.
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
import com.zentalix.zb.supereye.v2.asubview.PoPWindownUserlogin;
import com.zentalix.zb.supereye.v2.cfg.ConfigAppId;
import com.zentalix.zb.supereye.v2.vo.User;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Also acts as click listener for the options view, so onClick below receives clicks from that
 * view only.
 */
public class LoginPage extends SuperActivity implements View.OnClickListener {
	/**
	 * Makes the options view flash; started in regListener and cancelled in onDestroy, so both
	 * must run for each instance.
	 */
	private FlashListener loginOptionFlashListener;
	private Button login_btn_login;
	private Button login_btn_offline;

	private CheckBox saveme_btn_check;

	/**
	 * Credentials of the login in progress; overwritten by the click handler and again by login(),
	 * and read back in loginSuccess to build the User and the saved row.
	 */
	private String password;

	private EditText password_edit;

	private CheckBox login_youke_login;

	private EditText username_edit;
	/**
	 * Saved logins ordered by lastTime descending, so index 0 is the most recently used account;
	 * loaded once in onCreate and not refreshed after a login changes the table.
	 */
	List<Map<String, Object>> dbLoginedUserList;
	private String from;
	private String username;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login_page);
		UserDataStatus.getInstance().reset(this);
		login_btn_login = (Button) findViewById(R.id.login_btn_login1);

		saveme_btn_check = (CheckBox) findViewById(R.id.saveme_btn_check);

		password_edit = (EditText) findViewById(R.id.login_edit_pwd);
		username_edit = (EditText) findViewById(R.id.login_edit_account);

		// Must run before regListener and initsLastLogined, since both read this list.
		dbLoginedUserList = DBUtil.bopDB(this).query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);
		regListener();
		initsLastLogined();
	}

	/**
	 * Fills both fields from row 0 when at least one saved login exists; an empty table leaves the
	 * fields as the layout set them.
	 */
	public void initsLastLogined() {
		if (dbLoginedUserList.size() >= 1) {
			Map<String, Object> map = dbLoginedUserList.get(0);
			String account = MapUtil.getString(map, "ACCOUNT");
			String password = MapUtil.getString(map, "PASSWORD");
			username_edit.setText(account);
			password_edit.setText(password);
		}
	}

	public void regListener() {
		final CheckBox vibrator_btn_check = (CheckBox) findViewById(R.id.vibrator_btn_check);
		vibrator_btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VibratorManeger.getInstance().setVibratorAble(isChecked);
			}
		});

		final CheckBox music_btn_check = (CheckBox) findViewById(R.id.music_btn_check);
		music_btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MusicManeger.getInstance().setMusicAble(isChecked);
			}
		});

		// The flashing options view opens the options menu through onClick.
		View option = findViewById(R.id.login_option);
		option.setOnClickListener(this);
		loginOptionFlashListener = new FlashListener(option);
		loginOptionFlashListener.startFlash();

		login_youke_login = (CheckBox) findViewById(R.id.login_youke_login);
		login_btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password = password_edit.getText().toString();
				username = username_edit.getText().toString();

				// Username is checked before password, so when both are empty only the account
				// error is shown and signalled.
				if (username != null && !username.equals("")) {
					if (password != null && !password.equals("")) {
						// Trial-account branch, taken only when the box is visible and checked;
						// the typed values are ignored, though both fields must still be non-empty
						// to get here. The account is picked by matching the application label,
						// and if no label matches, no request is sent but the tooltip is still
						// shown and the method returns.
						if (login_youke_login.getVisibility() != View.GONE && login_youke_login.isChecked()) {
							if (getString(getApp().getApplicationInfo().labelRes).equals("联通神眼")) {
								login("10010", "10010");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("联通神眼HD")) {
								login("10010", "10010");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("沃神眼")) {
								login("hnunseye", "888888");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("贵州超眼")) {
								login("888888", "666666");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("视频监控")) {
								login("supereye", "22181683");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("拓普生3G监控")) {
								login("supereye", "22181683");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("福建神眼")) {
								login("supereye", "22181683");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("天下数码")) {
								login("supereye", "22181683");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("同方泰德")) {
								login("tftd", "tftdipsa");
							} else if (getString(getApp().getApplicationInfo().labelRes).equals("视联天下")) {
								login("supereye", "22181683");
							}
							showToolTipText("使用体验帐号登陆!");
							return;
						}

						login(username, password);
					} else {
						showToolTipText("密码不能为空!");
						VibratorManeger.getInstance().vibratorExecute(LoginPage.this);
						ShowErrorViewManager.getInstance().showErrorView(password_edit);
						MusicManeger.getInstance().play(R.raw.error, 0);
					}
				} else {
					showToolTipText("用户帐号不能为空!");
					VibratorManeger.getInstance().vibratorExecute(LoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(username_edit);
					MusicManeger.getInstance().play(R.raw.error, 0);
				}
			}
		});

		// Checking the trial box fills the fields with the account chosen by application label;
		// unchecking restores the newest saved login, or when none is saved, again the label's
		// account, so the fields are only cleared by the key listener.
		login_youke_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (getString(getApp().getApplicationInfo().labelRes).equals("联通神眼")) {
						username_edit.setText("10010");
						password_edit.setText("10010");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("联通神眼HD")) {
						username_edit.setText("10010");
						password_edit.setText("10010");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("沃神眼")) {
						username_edit.setText("hnunseye");
						password_edit.setText("888888");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("贵州超眼")) {
						username_edit.setText("888888");
						password_edit.setText("666666");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("视频监控")) {
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("拓普生3G监控")) {
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("福建神眼")) {
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("天下数码")) {
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("同方泰德")) {
						username_edit.setText("tftd");
						password_edit.setText("tftdipsa");
					} else if (getString(getApp().getApplicationInfo().labelRes).equals("视联天下")) {
						username_edit.setText("supereye");
						password_edit.setText("22181683");
					}
				} else {
					if (dbLoginedUserList != null && dbLoginedUserList.size() > 0) {
						Map<String, Object> map = dbLoginedUserList.get(0);
						password_edit.setText(MapUtil.getString(map, "PASSWORD"));
						username_edit.setText(MapUtil.getString(map, "ACCOUNT"));
					} else {
						if (getString(getApp().getApplicationInfo().labelRes).equals("联通神眼")) {
							username_edit.setText("10010");
							password_edit.setText("10010");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("联通神眼HD")) {
							username_edit.setText("10010");
							password_edit.setText("10010");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("沃神眼")) {
							username_edit.setText("hnunseye");
							password_edit.setText("888888");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("贵州超眼")) {
							username_edit.setText("888888");
							password_edit.setText("666666");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("视频监控")) {
							username_edit.setText("supereye");
							password_edit.setText("22181683");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("拓普生3G监控")) {
							username_edit.setText("supereye");
							password_edit.setText("22181683");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("福建神眼")) {
							username_edit.setText("supereye");
							password_edit.setText("22181683");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("同方泰德")) {
							username_edit.setText("tftd");
							password_edit.setText("tftdipsa");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("天下数码")) {
							username_edit.setText("supereye");
							password_edit.setText("22181683");
						} else if (getString(getApp().getApplicationInfo().labelRes).equals("视联天下")) {
							username_edit.setText("supereye");
							password_edit.setText("22181683");
						}
					}
				}
			}
		});
		// Fires for every key event, down and up alike, so any typing in the account field
		// unchecks the trial box; Delete also clears the password so a stale saved password is not
		// sent with an edited account.
		username_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					password_edit.setText("");
				}
				login_youke_login.setChecked(false);

				// Returning false lets the EditText still process the key.
				return false;
			}
		});

		ImageButton showuserloginButton = (ImageButton) findViewById(R.id.showuserloginButton);
		showuserloginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoPWindownUserlogin popWindow = new PoPWindownUserlogin(LoginPage.this);
				popWindow.showPopWindows();
			}
		});
	}

	/**
	 * Resetting UserDataStatus and deleting all cached User entries before sending keeps data
	 * cached for a previous account from being used after the new login.
	 */
	public void login(String username, String password) {
		this.username = username;
		this.password = password;
		UserDataStatus.getInstance().reset(this);
		CacheHelper.getInstance(this).deleteAllCache(User.class);
		loginWithSykjV1();
	}

	private void loginWithSykjV1() {
		// show() and dismiss() exceptions are swallowed, so a failed dialog never stops the
		// request or the response handling.
		progressDialog.setMessage("正在登陆,请稍候...");
		try {
			progressDialog.show();
		} catch (Exception e) {
		}

		// Dismisses the dialog first, then needs both the transport status and the XML status to
		// be 200; any other code goes to the matching superclass handler with that code.
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					LoginPage.this.progressDialog.dismiss();
				} catch (Exception e) {
				}
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						loginSuccess();
						break;
					default:
						LoginPage.this.handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					LoginPage.this.handleHttpNot200(this.getHttpRespStatus());
					break;
				}
			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.login.getValue());
		LoginReq vo = new LoginReq();
		vo.setUsername(username);
		vo.setPassword(password);
		LogUtil.info(this.getClass(), "login:" + getApp().getBaseinfo().getMobileUrl());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// Login is put on the shared task queue, whereas the user-info request in initUserInfo
		// goes through execTaskByOneThread.
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * Runs from the login response handler; relies on the username and password fields still
	 * holding the values login() stored.
	 */
	public void loginSuccess() {
		showToolTipText("登陆成功");
		UserDataStatus.getInstance().reset(this);
		User user = new User();
		user.setPassword(password);
		user.setUsername(username);
		getApp().setLoginUser(user);
		submitPhoneInfo(username);

		// Looks up an existing row for this account first, so the remember-me logic below can
		// choose between insert and update.
		Map<String, Object> map = DBUtil.bopDB(this).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
				new String[] { getApp().getLoginUser().getUsername() });
		// Remember-me checked: insert a new row, or update lastTime and password of the existing
		// one. Unchecked: delete the row if present, otherwise write nothing.
		if (saveme_btn_check.isChecked()) {
			if (map == null || map.isEmpty()) {
				ContentValues cv = new ContentValues();
				cv.put("account", getApp().getLoginUser().getUsername());
				cv.put("password", getApp().getLoginUser().getPassword());
				cv.put("lastTime", DateUtil.getFormatString(new Date()));
				DBUtil.bopDB(this).insert("USERLOGIN", cv);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("lastTime", DateUtil.getFormatString(new Date()));
				cv.put("password", getApp().getLoginUser().getPassword());
				// Column names are matched case-insensitively by SQLite, so the lowercase names
				// here refer to the same ACCOUNT and PASSWORD columns read elsewhere.
				String where = " account = ?  ";
				String[] whereValue = { getApp().getLoginUser().getUsername() };
				DBUtil.bopDB(this).update("USERLOGIN", cv, where, whereValue);
			}
		} else {
			if (map != null && !map.isEmpty()) {
				DBUtil.bopDB(this).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ",
						new String[] { getApp().getLoginUser().getUsername() });
			}
		}
		// The user-info request is sent before HomePage starts; its reply arrives asynchronously
		// and is handled through LoginPage.this, possibly after finish() below.
		initUserInfo();
		Intent intent = new Intent();
		intent.setClass(this, HomePage.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", LoginPage.class.getName());
		intent.putExtras(bundle);
		startActivity(intent);
		MusicManeger.getInstance().play(R.raw.login, 0);
		// Finishing removes the login screen, so Back from HomePage does not return here.
		finish();
	}

	/**
	 * Only sends a request when UserDataStatus holds no UserInfoResp; on a 200/200 reply the first
	 * element of the returned data is stored there for later screens.
	 */
	private void initUserInfo() {
		UserInfoResp user = UserDataStatus.getInstance().getCurrentUserInfoResp(this);
		if (user == null) {
			MessageHandler messageHandler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							// Assumes the reply carries at least one item and that the first is a
							// UserInfoResp.
							UserInfoResp r = (UserInfoResp) getDatas().get(0);
							LogUtil.info(this.getClass(), " r.getIsptz()" + r.getIsptz());
							UserDataStatus.getInstance().setCurrentUserInfoResp(r, LoginPage.this);
							break;
						default:
							LoginPage.this.handleXmlNot200(this.getXmlRespStatus());
							break;
						}
						break;
					default:
						LoginPage.this.handleHttpNot200(this.getHttpRespStatus());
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
			HttpServices.getInstance().execTaskByOneThread(task);
		}
	}

	// 监听返回键操作
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation dialog and returns false without calling the superclass; every
		// other key goes to the default handling.
		boolean rtn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(LoginPage.this, ExitPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("from", LoginPage.class.getName());
					intent.putExtras(bundle);
					// CLEAR_TOP removes activities above any existing ExitPage instance in the
					// task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			};
			showConfirmDialog("退出", "你确定要退出程序吗?", exitListener);
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

	/**
	 * Accessors expose the input fields and the saved-login list to other classes holding a
	 * LoginPage reference.
	 */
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

	/**
	 * Returns the raw list, so callers get rows without the Map element type.
	 */
	public List getDbLoginedUserList() {
		return dbLoginedUserList;
	}

	/**
	 * Builds the device-report request with the logged-in account, application name, OS, device
	 * identifier and phone number, and sends it to the submit URL through PhoneUtil.
	 */
	private void submitPhoneInfo(String account) {
		// 上传手机信息
		ReportactiveuserReq vo = new ReportactiveuserReq();
		vo.setUsername("<report-username>");
		vo.setPassword("<report-password>");
		vo.setAccount(getApp().getLoginUser().getUsername());
		vo.setApplication(getApp().getBaseinfo().getApplicationName());
		vo.setOs("ANDROID");
		// When no IMSI is available, a generated UUID stored under IMSI_NUMBER in the private
		// SETTING_Infos preferences is used instead. It is created and committed only on first
		// need, so later logins on the same device report the same identifier.
		String imsi = PhoneUtil.getPhoneImsiWillNull(this);
		if (imsi == null || imsi.equals("")) {
			SharedPreferences settings = getSharedPreferences("SETTING_Infos", MODE_PRIVATE);
			String setuuid = settings.getString("IMSI_NUMBER", "");
			if (setuuid == null || setuuid.equals("")) {
				setuuid = UUIDUtil.uuid_Format();
				settings.edit().putString("IMSI_NUMBER", setuuid).commit();
			}
			imsi = setuuid;
		}
		vo.setImsi(imsi);
		vo.setUsernumber(PhoneUtil.getPhoneNumber(this));
		vo.setIpaddress("");
		vo.setAccessUrl(getApp().getBaseinfo().getSubmitUrl());
		// The settings passed here are the inherited field, not the local preferences read above,
		// which are scoped to the if block.
		PhoneUtil.submitPhoneInfo(this, this.settings, account, vo);
	}

	/**
	 * Only the options view is registered with this listener; other ids fall through with no
	 * action.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login_option:
			openOptionsMenu();
			break;

		default:
			break;
		}
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Server config and About open through IntentUtil with a from or type extra; network opens
		// the system wireless settings. The superclass result is returned for every item, handled
		// or not.
		switch (item.getItemId()) {
		case R.id.menu_server:
			Bundle b = new Bundle();
			b.putString("from", LoginPage.class.getName());
			IntentUtil.switchIntent(this, ConfigAppId.class, b);
			break;
		case R.id.menu_net:
			startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
			break;
		case R.id.menu_about:
			Bundle bundle = new Bundle();
			bundle.putString("type", "about");
			IntentUtil.switchIntent(this, AboutPage.class, bundle);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stops the flashing started in regListener so the listener does not keep animating a
	 * destroyed view.
	 */
	protected void onDestroy() {
		super.onDestroy();
		loginOptionFlashListener.cancelFlash();
	}
}
