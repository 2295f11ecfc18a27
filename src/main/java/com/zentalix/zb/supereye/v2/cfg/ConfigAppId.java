/*
 * Lets the user choose the built-in application id or type another one, resolves it through a
 * getbaseinfo request, and saves the returned mobile URL. Two checkboxes behave as a mutually
 * exclusive pair. Submit validates the choice, then getAppUrlByAppId queues the request. Its
 * handler stores K_APP_ID and K_MOBILE_URL in settings, updates the application's shared baseinfo,
 * and then either returns to a calling login page or offers to reload HomePage. A failed HTTP
 * status makes the handler retry once at a second address, and the global COMMON_CONSTANT.USE_IP
 * flag records that the retry has happened.
 */
package com.zentalix.zb.supereye.v2.cfg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.GdUnicomLoginPage;
import com.zentalix.zb.supereye.v2.HomePage;
import com.zentalix.zb.supereye.v2.LoginPage;
import com.zentalix.zb.supereye.v2.SuperEyeV2Application;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

/**
 * 应用程序识别码
 * 
 */
public class ConfigAppId extends SuperTopTitleActivity {

	private Button submit;
	private CheckBox appid_radio_input;
	private CheckBox appid_radio_default;
	private TextView default_appid;
	private EditText config_appid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_app_id);
		onSetedContentViewCallBack();
		this.setTopShowText("应用标识配置");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Fields are resolved and initial check states are set before the listeners are
		// registered, so the initial setChecked calls do not trigger the listeners'
		// cross-unchecking.
		initFields4View();
		regButtonListener();
	}

	InputMethodManager inputMethodManager = null;

	public void initFields4View() {
		submit = (Button) this.findViewById(R.id.submit);
		appid_radio_input = (CheckBox) this.findViewById(R.id.appid_radio_input);
		appid_radio_default = (CheckBox) this
				.findViewById(R.id.appid_radio_default);
		default_appid = (TextView) this.findViewById(R.id.default_appid);
		config_appid = (EditText) this.findViewById(R.id.config_appid);

		// 默认应用
		String defaultAppId = this.getString(R.string.default_app_id);
		default_appid.setText(defaultAppId);
		default_appid
				.setBackgroundResource(android.R.drawable.editbox_background_normal);
		// When K_APP_ID is unset it falls back to the default, which selects the default checkbox.
		String appId = settings.getString("K_APP_ID", defaultAppId);

		// The comparison ignores case, so a stored id that differs from the default only in case
		// is treated as the default.
		if (appId.equalsIgnoreCase(defaultAppId)) {
			appid_radio_default.setChecked(true);
			appid_radio_input.setChecked(false);
			config_appid.setText("");
		} else {
			appid_radio_default.setChecked(false);
			appid_radio_input.setChecked(true);
			config_appid.setText(appId);
		}

	}

	public void regButtonListener() {
		appid_radio_input
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean check) {
						// Only checking a box clears the other one; unchecking leaves both boxes
						// unchecked.
						if (check) {
							appid_radio_default.setChecked(false);
						}

					}
				});
		appid_radio_default
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean check) {
						if (check) {
							appid_radio_input.setChecked(false);
						}

					}
				});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String appid = config_appid.getText().toString();
				// getText().toString() yields a string, so the equals("") test is the real
				// emptiness check, and whitespace-only input passes it.
				if (appid_radio_input.isChecked()
						&& (appid == null || appid.equals(""))) {
					showToolTipText("必须输入应用程序的标识.否则无法获取数据.");
					VibratorManeger.getInstance().vibratorExecute(
							ConfigAppId.this);
					ShowErrorViewManager.getInstance().showErrorView(
							config_appid);
					MusicManeger.getInstance().play(R.raw.error, 0);
				} else {
					// In default mode the id comes from the displayed default text, and anything
					// typed in the input field is ignored.
					if (appid_radio_default.isChecked()) {
						String defaultAppId = default_appid.getText()
								.toString();
						appid = defaultAppId;

					}
					getAppUrlByAppId(appid);
				}
			}
		});

	}

	private GetbaseinfoResp appUrl = null;

	private void getAppUrlByAppId(final String appid) {
		// Resetting USE_IP makes each submission start from the domain address; the handler's
		// default branch sets it to true for its single retry.
		COMMON_CONSTANT.USE_IP = false;
		progressDialog.setMessage("正在应用标识的数据接口路径.请稍等....");
		MessageHandler messageHandler = new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// Status is checked at two levels, the HTTP status and then the status inside the
				// XML body, and both must be 200.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						// Exactly one record must come back; zero or several records are reported
						// as an unknown id.
						if (getDatas().size() == 1) {
							appUrl = (GetbaseinfoResp) getDatas().get(0);
							Log.i("getAppUrlByAppId", "appUrl:"
									+ appUrl.getMobileUrl());
							if (appUrl != null) {
								// commit writes both keys together and synchronously before they
								// are read back for the log.
								settings.edit().putString("K_APP_ID", appid)
										.putString("K_MOBILE_URL",
												appUrl.getMobileUrl()).commit();
								info("K_APP_URL:"
										+ settings.getString("K_MOBILE_URL",
												""));
								// The application's shared baseinfo is updated so that screens
								// already running use the new URLs without a restart.
								GetbaseinfoResp baseinfo = ((SuperEyeV2Application) getApplication())
										.getBaseinfo();
								baseinfo.setMobileUrl(appUrl.getMobileUrl());
								baseinfo.setSubmitUrl(appUrl.getSubmitUrl());
								((SuperEyeV2Application) getApplication()).setBaseinfo(baseinfo);
								// When the intent has no extras, the call throws, the exception is
								// caught, and from stays "", which leads to the confirm-dialog
								// branch.
								String from = "";
								try {
									from = ConfigAppId.this.getIntent()
											.getExtras().getString("from");
								} catch (Exception e) {
									e.printStackTrace();
								}
								// When opened from either login page, the activity returns result
								// 0 and closes; otherwise it asks whether to reload.
								if (LoginPage.class.getName().equals(from) || GdUnicomLoginPage.class.getName().equals(from)) {
									ConfigAppId.this.showToolTipText("设置成功");
									Intent it = new Intent();
									ConfigAppId.this.setResult(0, it);
									ConfigAppId.this.finish();
								} else {
									ConfigAppId.this.showConfirmDialog(
											"设置成功",
											"成功设置为["
													+ appUrl.getApplicationName()
													+ "].是否重新加载新的数据?",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													intent.setClass(
															ConfigAppId.this,
															HomePage.class);
													Bundle bundle = new Bundle();
													bundle.putString("from",
															ConfigAppId.class
																	.getName());
													intent.putExtras(bundle);
													// CLEAR_TOP, together with resetting UserDataStatus,
													// makes HomePage start again and load data for the
													// new application.
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													UserDataStatus
															.getInstance()
															.reset(ConfigAppId.this);
													ConfigAppId.this
															.startActivity(intent);
													ConfigAppId.this.finish();
												}
											});

								}
							}
						} else {
							showAlertDialog("对不起,没有找到对应的应用标识");
						}

						break;

					default:
						showAlertDialog("对不起,没有找到对应的应用标识");

						break;
					}

					break;

				default:
					// On the first non-200 HTTP status, the same request is sent again to the
					// alternate address with this handler. By then the progress dialog has already
					// been dismissed and is not shown again. A second failure goes to
					// handleHttpNot200.
					if (!COMMON_CONSTANT.USE_IP) {
						COMMON_CONSTANT.USE_IP = true;
						Task task = new Task();
						task.setCmd(HttpCmd.getbaseinfo.getValue());
						GetbaseinfoReq vo = new GetbaseinfoReq();
						vo.setSystemid(appid);
						// 域名访问失败后改用IP地址重试
						vo.setAccessUrl("http://203.0.113.10:8080/baseservice.do");
						task.setReqVo(vo);
						task.setHttpClient(HttpClient.getInstance());
						task.setHandler(this);
						HttpServices.getInstance().execTaskByOneThread(task);
						break;
					} else {
						handleHttpNot200(getHttpRespStatus());
					}

					break;
				}
			}

		};

		Task task = new Task();
		task.setCmd(HttpCmd.getbaseinfo.getValue());
		GetbaseinfoReq vo = new GetbaseinfoReq();
		vo.setSystemid(appid);
		vo.setAccessUrl("http://baseinfo.example:8080/baseservice.do");
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// The first request goes onto the shared task queue, whereas the retry runs through
		// execTaskByOneThread.
		HttpServices.getInstance().tasksQueues.put(task);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Any failure of the XML status shows the same not-found alert and logs the returned code.
	 */
	@Override
	public void handleXmlNot200(int xmlRespStatus) {
		showAlertDialog("没有找到对应的程序ID");
		info("获取设置ID返回CODE:" + xmlRespStatus);

	}

}
