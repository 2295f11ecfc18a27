/*
 * Lets the user bind an ADSL account. The field is prefilled from the stored "ADSL_ACCOUNT"
 * setting, a web page is loaded into the WebView, and the submit button sends the account only
 * once the agreement box is ticked. submitAdsl queues the request, and on success a dialog's OK
 * button stores the account, logs in as a fixed default user, starts a user-info fetch and opens
 * HomePage with the activity stack cleared.
 */
package com.zentalix.zb.supereye.v2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.AdslAccountReq;
import com.zentalix.zb.http.vo.UserInfoReq;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.User;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

public class GdUnicomSubmitAdsl extends SuperTopTitleActivity {

	/**
	 * Assigned in initsWebView; the page load posted from onCreate uses it, so initsWebView must
	 * run first.
	 */
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdunicom_submit_adsl);
		onSetedContentViewCallBack();
		initsWebView();
		// Created on the main thread, so handleMessage runs there; the worker's message is handled
		// only after onCreate returns.
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loadurl(webView,
						"http://portal.example/webclient/unicom_adsl_submit.html");
			}
		};
		EditText edtt_adsl = (EditText) findViewById(R.id.edtt_adsl);
		String edtt_adslStr = getApp().getSettings().getString("ADSL_ACCOUNT",
				"");
		// Appended to whatever the field holds; with no saved account the empty default adds
		// nothing.
		edtt_adsl.getText().append(edtt_adslStr);
		initsEvent();
		new Thread() {
			public void run() {
				h.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * 配置WebView一些属性
	 */
	public void initsWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	public void loadurl(final WebView view, final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				view.loadUrl(url);
			};
		});

	}

	/**
	 * 给button click事件注册监听事件
	 */
	public void initsEvent() {
		Button login_submit = (Button) findViewById(R.id.login_submit);
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox1_seeOk = (CheckBox) findViewById(R.id.checkBox1_seeOk);
				// Submission is blocked until the agreement checkbox is ticked; otherwise only a
				// tip is shown.
				if (checkBox1_seeOk.isChecked()) {
					GdUnicomSubmitAdsl.this.submitAdsl();
				}
				else {
					showToolTipText("请先阅读协议并确定.谢谢!");
				}
			}
		});
	}

	/**
	 * 提交Adsl帐号数据到服务器
	 */
	public void submitAdsl() {
		final EditText edtt_adsl = (EditText) findViewById(R.id.edtt_adsl);
		// An empty account stops here with a tip, a vibration, an error highlight on the field and
		// an error sound; nothing is sent.
		if (edtt_adsl.getText().toString() == null
				|| "".equals(edtt_adsl.getText().toString())) {
			showToolTipText("ADSL帐号不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_adsl);
			MusicManeger.getInstance().play(R.raw.error, 0);
			return;
		}
		// Runs when the queued task answers: the progress dialog is closed first with errors
		// ignored, and only HTTP status 200 together with XML status 200 counts as success.
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:
						String message = "恭喜您:您已成功参与“由你开心线上体验有奖活动”，已绑定您的宽带账号("
								+ edtt_adsl.getText().toString()
								+ ")。多次登录体验可累计积分，积分越高，获得抽奖的几率越大。点击确定开始体验。";
						showAlertDialog(message, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 存储Adsl帐号到本地
								getApp()
										.getSettings()
										.edit()
										.putString("ADSL_ACCOUNT",
												edtt_adsl.getText().toString())
										.commit();
								// 使用默认的用户名和密码登录
								User user = new User();
								user.setPassword("DEFAULT_PASSWORD");
								user.setUsername("10010");
								// On OK the steps run in this order: account saved, login user
								// replaced, user-info fetch started, HomePage opened with "from"
								// naming this class. initUserInfo reads this login user, so it
								// must be set first; the navigation does not wait for the fetch.
								GdUnicomSubmitAdsl.this.getApp().setLoginUser(
										user);
								initUserInfo();
								Bundle bundle = new Bundle();
								bundle.putString("from",
										GdUnicomSubmitAdsl.class.getName());
								// 播放音乐
								MusicManeger.getInstance().play(R.raw.login, 0);
								// 跳到主界面
								IntentUtil.switchIntentClearAllActivityCache(
										GdUnicomSubmitAdsl.this,
										HomePage.class, bundle);
							}
						});
						break;
					default:
						showToolTipText("提交失败,服务器可能正在维护");
						break;
					}
					break;
				default:
					showToolTipText("网络原因,提交失败");
					break;
				}
			}
		};
		// The request carries the entered account plus fixed service credentials and the mobile
		// URL from the base info; it goes onto the shared task queue and its reply reaches
		// messageHandler.
		Task task = new Task();
		task.setCmd(HttpCmd.sumbitadslaccount.getValue());
		AdslAccountReq vo = new AdslAccountReq();
		vo.setUsername("supereye2.0");
		vo.setPassword("SERVICE_PASSWORD");
		vo.setAdsaccount(edtt_adsl.getText().toString());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		// The dialog is shown after the task is queued; any error showing it is ignored, so
		// submission does not depend on the dialog.
		try {
			progressDialog.setMessage("正在提交,请稍候...");
			progressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches user info only when none is cached in UserDataStatus, using the login user's name
	 * and password, through execTaskByOneThread rather than the shared queue; failures go to
	 * handleXmlNot200 or handleHttpNot200.
	 */
	private void initUserInfo() {
		if (UserDataStatus.getInstance().getCurrentUserInfoResp(this) == null) {
			MessageHandler messageHandler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							// Only the first returned item is read and stored in UserDataStatus as
							// the current user info.
							UserInfoResp r = (UserInfoResp) getDatas().get(0);
							// 记录账号信息
							LogUtil.info(getClass(), " r.getIsptz()"
									+ r.getIsptz());
							UserDataStatus.getInstance().setCurrentUserInfoResp(r,
									GdUnicomSubmitAdsl.this);
							break;
						default:
							handleXmlNot200(this.getXmlRespStatus());
							break;
						}
						break;
					default:
						handleHttpNot200(this.getHttpRespStatus());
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
}
