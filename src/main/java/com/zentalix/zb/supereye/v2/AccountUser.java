/*
 * Drives the online recharge screen. onCreate queues two HTTP tasks, one for the account details
 * and one for the product list, each carrying the logged-in user's name, password and mobile URL,
 * plus a MessageHandler that updates the views when the response arrives. The auto-renew checkbox
 * posts a setautopayment request on each change, but only after the account details have loaded.
 * Tapping a product opens ShowWeb with a payment URL built from parallel arrays that the
 * product-list response fills.
 */
package com.zentalix.zb.supereye.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.AccountUserReq;
import com.zentalix.zb.http.vo.AccountUserResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SetAutoPaymentReq;
import com.zentalix.zb.http.vo.UserInfoReq;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.http.vo.WzfProductlistReq;
import com.zentalix.zb.http.vo.WzfProductlistResp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 在线充值页面
 * */
public class AccountUser extends SuperTopTitleActivity {

	private TextView zengkuan_charge;

	private List<Map<String, Object>> listdatas = new ArrayList<Map<String, Object>>();

	private TextView username_charge;
	private ListView list_charge;
	private CheckBox renew;
	private TextView balance;

	private String[] productID;

	private String[] submitwzfurl;
	private String[] type;

	/**
	 * Set to 1 once the account details have filled the checkbox. Until then the checkbox listener
	 * ignores changes, so the initial programmatic setChecked does not post a request.
	 */
	private int userinfoLoaded = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		onSetedContentViewCallBack();
		setTopShowText("在线充值");

		balance = (TextView) findViewById(R.id.balance);
		list_charge = (ListView) findViewById(R.id.list_charge);
		username_charge = (TextView) findViewById(R.id.username_charge);
		zengkuan_charge = (TextView) findViewById(R.id.zengkuan_charge);
		renew = (CheckBox) findViewById(R.id.renew);

		// One dialog covers both startup requests, and both the account-details and product-list
		// handlers dismiss it if it is still showing, so it closes on whichever response is
		// handled first.
		progressDialog.setMessage("正在获取数据，请稍后！");
		progressDialog.show();
		getUserinfo();

		recharge();
		initListener();// 添加数据操作监听
	}

	/**
	 * 自动续费选项的监听，账户信息加载完成后才提交
	 * */
	public void initListener() {
		renew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked maps to status "1" and unchecked to "0", matching the isautopayment
				// value that getUserinfo reads back.
				if (userinfoLoaded == 1) {
					if (isChecked) {
						setAutoPayment("1");
					} else
						setAutoPayment("0");
				}

			}
		});
	}

	/** 取得账户详细信息 */
	public void getUserinfo() {
		MessageHandler mh = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Only the first response object is read. A non-200 HTTP status or an empty result
				// shows the network error tooltip and leaves userinfoLoaded at 0, so later
				// checkbox changes are not submitted.
				if (this.getHttpRespStatus() == 200) {
					Vector<Resp> datas = this.getDatas();
					if (datas.size() > 0) {
						UserInfoResp resp = (UserInfoResp) datas.get(0);
						username_charge.setText(getApp().getLoginUser()
								.getUsername());
						balance.setText(resp.getCash_balance());
						zengkuan_charge.setText(resp.getGrant_balance());

						if ("1".equals(resp.getIsautopayment())) {
							renew.setChecked(true);
						} else
							renew.setChecked(false);
						userinfoLoaded = 1;

					} else {
						showToolTipText("获取数据有误，请检查网络是否通畅！");
					}
				} else {
					showToolTipText("获取数据有误，请检查网络是否通畅！");
				}
			}
		};

		Task t = new Task();
		t.setCmd(HttpCmd.userinfo.getValue());
		UserInfoReq vo = new UserInfoReq();
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		t.setReqVo(vo);
		t.setHttpClient(HttpClient.getInstance());
		t.setHandler(mh);
		// The task is only queued here and the response reaches mh.handleMessage later, so nothing
		// after this call can rely on the account views being filled.
		HttpServices.getInstance().tasksQueues.put(t);

	}

	/** 取得账户余额信息接口 */
	public void getFee() {
		// Works like getUserinfo but for the accountuser command: it writes
		// AccountUserResp.getValue() into the balance view and shows the error tooltip on failure,
		// without touching the progress dialog or the checkbox.
		MessageHandler mh = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (this.getHttpRespStatus() == 200) {
					Vector<Resp> datas = this.getDatas();
					if (datas.size() > 0) {
						AccountUserResp resp = (AccountUserResp) datas.get(0);
						balance.setText(resp.getValue() + "");
					} else {
						showToolTipText("获取数据有误，请检查网络是否通畅！");
					}
				} else {
					showToolTipText("获取数据有误，请检查网络是否通畅！");
				}
			}
		};

		Task t = new Task();
		t.setCmd(HttpCmd.accountuser.getValue());
		AccountUserReq vo = new AccountUserReq();
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		t.setReqVo(vo);
		t.setHttpClient(HttpClient.getInstance());
		t.setHandler(mh);
		HttpServices.getInstance().tasksQueues.put(t);
	}

	/** 取得在线充值列表接口 */
	public void recharge() {
		MessageHandler mh = new MessageHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (this.getHttpRespStatus() == 200) {
					Vector<Resp> datas = this.getDatas();
					// The three arrays are rebuilt to the response size on every successful reply.
					// They are indexed in step with the rows appended to listdatas, so a row's
					// position selects its URL, product ID and type.
					productID = new String[datas.size()];
					type = new String[datas.size()];
					submitwzfurl = new String[datas.size()];
					// An empty list or a non-200 status leaves the list empty and shows no
					// tooltip, unlike the other handlers.
					if (datas.size() > 0) {

						for (int i = 0; i < datas.size(); i++) {
							WzfProductlistResp resp = (WzfProductlistResp) datas
									.get(i);
							productID[i] = resp.getProductid();
							type[i] = resp.getType();
							submitwzfurl[i] = resp.getSubmitwzfurl();
							Log.i("data",
									"resp.getSubmitwzfurl():"
											+ resp.getSubmitwzfurl());

							// Each row feeds the layout's two image views and its text view
							// through the keys given to the SimpleAdapter below.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("imageItem1", R.drawable.charge);
							map.put("textItem", resp.getName());
							map.put("imageItem2", R.drawable.icon_more);
							listdatas.add(map);
						}

						SimpleAdapter filePriceAdapter = new SimpleAdapter(
								AccountUser.this, listdatas,
								R.layout.list_item_charge, new String[] {
										"imageItem1", "textItem", "imageItem2" },
								new int[] { R.id.imageItem1, R.id.textItem,
										R.id.imageitem2 });

						list_charge.setDivider(null);
						list_charge.setAdapter(filePriceAdapter);

						list_charge
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Example: tapping row 1 gives submitwzfurl[1] +
										// "?account=<username>&productid=" + productID[1] +
										// "&type=" + type[1] + "&from=MOBILE&code=", followed by
										// the DateUtil timestamp string, the eight-random-number
										// string and "&client=ANDROID".
										String url = submitwzfurl[position]
												+ "?account="
												+ getApp().getLoginUser()
														.getUsername()
												+ "&productid="
												+ productID[position] + "&type="
												+ type[position]
												+ "&from=MOBILE&code="
												+ DateUtil.getYYYYMMDDHHMMSS()
												+ DateUtil
														.getEightRandomNumber()
												+ "&client=ANDROID";
										Log.i("data", "url:" + url);
										Intent intent = new Intent(
												AccountUser.this, ShowWeb.class);
										Bundle bundle = new Bundle();
										bundle.putString("url", url);
										intent.putExtras(bundle);
										startActivity(intent);

									}
								});

					}

				}

			}
		};

		Task t = new Task();
		t.setCmd(HttpCmd.wzfproductlist.getValue());
		WzfProductlistReq vo = new WzfProductlistReq();
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		t.setReqVo(vo);
		t.setHttpClient(HttpClient.getInstance());
		t.setHandler(mh);
		HttpServices.getInstance().tasksQueues.put(t);

	}

	/** 提交自动续费选择接口 */
	public void setAutoPayment(final String status) {
		// The dialog message is changed before the handler exists, and show() is called only after
		// the task is queued; the handler dismisses the dialog unconditionally.
		progressDialog.setMessage("正在提交数据，请稍后！");
		MessageHandler mh = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				if (this.getHttpRespStatus() == 200) {
					// Success needs both the HTTP status and the status parsed from the XML reply
					// to be 200. Either failure gives the same retry tooltip, and the checkbox is
					// not reverted.
					if (this.getXmlRespStatus() == 200) {
						showToolTipText("保存成功！");
					} else {
						showToolTipText("发送请求失败，请重试！");
					}
				} else {
					showToolTipText("发送请求失败，请重试！");
				}

			}
		};
		Task t = new Task();
		t.setCmd(HttpCmd.setautopayment.getValue());
		SetAutoPaymentReq vo = new SetAutoPaymentReq();
		vo.setUsername(this.getApp().getLoginUser().getUsername());
		vo.setPassword(this.getApp().getLoginUser().getPassword());
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		vo.setIsautopayment(status);
		t.setReqVo(vo);
		t.setHttpClient(HttpClient.getInstance());
		t.setHandler(mh);
		HttpServices.getInstance().tasksQueues.put(t);
		progressDialog.show();
	}

	/* 返回按钮点击事件 */
	@Override
	public void goBackButtonClickHandler() {
		this.finish();
		super.goBackButtonClickHandler();
	}

}
