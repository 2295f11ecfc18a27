/*
 * Shows a list of alert records fetched from the server. On creation it first makes sure the
 * shared device list in UserDataStatus is loaded, fetching it with a devicelist task when it is
 * empty. It then sends either a latest-alerts query or a history query built from the criteria
 * saved by AlertSearchPage, chosen by the "from" extra. Each query is queued on HttpServices as a
 * Task whose MessageHandler passes the records to execRespDatas when both the HTTP and the XML
 * status are 200. execRespDatas rebuilds alertDatas as one map per alert and binds it to the
 * ListView, and tapping an item opens AlertDetailInfoPage with that alert's fields.
 */
package com.zentalix.zb.supereye.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.AlertResp;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.HistoryAlertReq;
import com.zentalix.zb.http.vo.LastAlertReq;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.asubview.MyUrlImageAdapter;
import com.zentalix.zb.supereye.v2.vo.AlertSearchVo;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AlertInfoListPage extends SuperTopTitleActivity {
	/**
	 * Rows backing the list adapter, rebuilt by execRespDatas and read by the item click listener
	 * by position, so index i always matches the i-th visible row.
	 */
	public List<HashMap<String, Object>> alertDatas = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_page);
		onSetedContentViewCallBack();
		setTopShowText("报警信息列表");
		initField4Views();
		// When the shared device list is empty, initsAlertInfoList runs only from the devicelist
		// handler after a successful response, so the alert query is sent once devices are
		// present.
		if (UserDataStatus.getInstance().getAllDevices(this).size() <= 0) {
			initAllDevicesData();
		} else {
			initsAlertInfoList();
		}
	}

	public void initsAlertInfoList() {
		String from = HomePage.class.getName();
		try {
			// Without extras getExtras() returns null and the call throws; the exception is
			// swallowed, so the HomePage default stays and the latest-alert query is used.
			from = getIntent().getExtras().getString("from");
		} catch (Exception e) {
		}
		// AlertSearchPage stores its criteria in UserDataStatus before starting this activity, so
		// they can be read here.
		if (from.equals(AlertSearchPage.class.getName())) {
			initDatas(UserDataStatus.getInstance().getCurrentAlertSearchVo(),
					false);
		} else {
			initDatas(null, true);
		}
	}

	private void initField4Views() {

	}

	/**
	 * With isLastAlert true, only the login credentials and access URL are sent with the lastalert
	 * command; with false, vo supplies the history filters and must be non-null.
	 */
	private void initDatas(AlertSearchVo vo, boolean isLastAlert) {
		if (isLastAlert) {
			progressDialog.setMessage("正在获取数据.请稍等....");
			MessageHandler messageHandler = new MessageHandler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					// The outer switch tests the HTTP status and the inner one the XML status;
					// only a 200 on both reaches execRespDatas, and anything else goes to the
					// matching handleNot200 method.
					switch (getHttpRespStatus()) {
					case 200: {
						switch (getXmlRespStatus()) {
						case 200: {
							Vector<Resp> datas = getDatas();
							execRespDatas(datas);
						}
							break;
						default:
							handleXmlNot200(getXmlRespStatus());
							break;
						}
					}
						break;
					default:
						handleHttpNot200(getHttpRespStatus());
						break;
					}
				}

			};

			final Task task = new Task();
			task.setCmd(HttpCmd.lastalert.getValue());
			final LastAlertReq lastAlertReq = new LastAlertReq();// 带过来参数
			lastAlertReq.setUsername(getApp().getLoginUser().getUsername());
			lastAlertReq.setPassword(getApp().getLoginUser().getPassword());
			lastAlertReq.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(lastAlertReq);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);

			// The request is carried out from the shared task queue and its result returns through
			// the handler, which also dismisses the progress dialog shown just after.
			HttpServices.getInstance().tasksQueues.put(task);
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		} else {
			progressDialog.setMessage("正在获取数据.请稍等....");
			MessageHandler messageHandler = new MessageHandler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					switch (getHttpRespStatus()) {
					case 200: {
						switch (getXmlRespStatus()) {
						case 200: {
							Vector<Resp> datas = getDatas();
							execRespDatas(datas);
						}
							break;
						default:
							handleXmlNot200(getXmlRespStatus());
							break;
						}
					}
						break;
					default:
						handleHttpNot200(getHttpRespStatus());
						break;
					}
				}

			};

			final Task task = new Task();
			task.setCmd(HttpCmd.historyalert.getValue());
			final HistoryAlertReq historyAlertReq = new HistoryAlertReq();// 带过来参数
			historyAlertReq.setUsername(getApp().getLoginUser().getUsername());
			historyAlertReq.setPassword(getApp().getLoginUser().getPassword());
			historyAlertReq.setAccessUrl(getApp().getBaseinfo().getMobileUrl());

			historyAlertReq.setDeviceid(vo.getDeviceid());
			historyAlertReq.setE_date(vo.getEdate());
			historyAlertReq.setS_date(vo.getSdate());
			historyAlertReq.setKey(vo.getKey());
			// The history query always asks for the first page (pageon 0), with the page size
			// taken from the count chosen on the search page's seek bar (0 to 1000).
			historyAlertReq.setPageon(0);
			historyAlertReq.setPagesize(vo.getCount());

			task.setReqVo(historyAlertReq);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);

			HttpServices.getInstance().tasksQueues.put(task);
			try {
				progressDialog.show();
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Clears alertDatas before filling it, so each response replaces the list instead of appending
	 * to it. Every Resp is cast to AlertResp; for example model 1 maps to the record drawable and
	 * its label, while a model outside 0 to 6 or an alert type outside 0 to 2 leaves those keys
	 * out of the map.
	 */
	private void execRespDatas(Vector<Resp> datas) {
		LogUtil.info(getClass(), datas.size());
		alertDatas.clear();
		for (int i = 0; i < datas.size(); i++) {
			AlertResp alertResp = (AlertResp) datas.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			int alertModle = alertResp.getModel();
			switch (alertModle) {
			case 0:
				map.put("detialimage", R.drawable.photo);// 图片
				map.put("alertmodle", "拍摄照片");
				break;
			case 1:
				map.put("detialimage", R.drawable.record);// 图片
				map.put("alertmodle", "即时录像");
				break;
			case 2:
				map.put("detialimage", R.drawable.sms);// 图片
				map.put("alertmodle", "发送和信");
				break;
			case 3:
				map.put("detialimage", R.drawable.email);// 图片
				map.put("alertmodle", "发送邮件");
				break;
			case 4:
				map.put("detialimage", R.drawable.pswitch);// 图片
				map.put("alertmodle", "联动GPIO开关");
				break;
			case 5:
				map.put("detialimage", R.drawable.pswitch);// 图片
				map.put("alertmodle", "联动RS485开关");
				break;
			// Case 6 falls through to default, which only breaks, so the effect is the same as a
			// break.
			case 6:
				map.put("detialimage", R.drawable.sms);// 图片
				map.put("alertmodle", "发送短信");
			default:
				break;
			}
			LogUtil.info(getClass(), "alertResp.getAlerttype()"
					+ alertResp.getAlerttype());
			switch (alertResp.getAlerttype()) {
			case 0:
				map.put("alerttype", "监控报警(移动侦测)");
				break;
			case 1:
				map.put("alerttype", "开关报警(GPIO)");
				break;
			case 2:
				map.put("alerttype", "外接报警(RS485)");
				break;
			default:
				break;
			}

			String deviceid = alertResp.getDeviceid();
			String osd = UserDataStatus.getInstance().getDeviceOsd(deviceid);
			// The title joins the device's OSD name and its id as "osd(deviceid)".
			map.put("ItemTitle", osd + "(" + deviceid + ")");
			map.put("device_osd", osd);
			map.put("device_id", deviceid);
			map.put("ItemImage", R.drawable.sms);// 图片
			// stime is parsed with the pattern yyyyMMddHHmmss and shown as "%tF %tT" (date, then
			// time); if formatting throws, the exception is swallowed and alert_time is left out
			// of the map.
			Date alertTime = DateUtil.getDate("yyyyMMddHHmmss",
					alertResp.getStime());
			try {
				map.put(
						"alert_time",
						String.format("%tF %tT", alertTime, alertTime));
			} catch (Exception e) {
			}
			map.put("ItemText", alertResp.getStime());
			// The whole AlertResp is kept so the click listener can read deviceid, filename and
			// url from it.
			map.put("obj", alertResp);
			alertDatas.add(map);
		}

		putProductListItem();

	}

	private void putProductListItem() {

		// The adapter binds the three map keys to the three view ids pair by pair, so these keys
		// must match those written in execRespDatas.
		MyUrlImageAdapter adapter = new MyUrlImageAdapter(
				this,
				alertDatas,// 数据源
				R.layout.activity_alert_list_item,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemTitle", "alert_time" },
				// ImageItem的XML文件里面的一个ImageView,两个TextView ID
				new int[] { R.id.ItemImage, R.id.ItemTitle, R.id.alert_time });
		ListView a_list_view = (ListView) findViewById(R.id.alert_list);
		a_list_view.setAdapter(adapter);
		a_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position indexes alertDatas directly, which holds because the adapter
				// was built from this same list.
				HashMap<String, Object> item = alertDatas.get(position);
				AlertResp vo = (AlertResp) item.get("obj");
				Intent intent = new Intent();
				intent.setClass(AlertInfoListPage.this, AlertDetailInfoPage.class);
				intent.putExtra("deviceid", vo.getDeviceid());
				intent.putExtra("filename", vo.getFilename());
				intent.putExtra("url", vo.getUrl());

				intent.putExtra("device_osd", (String) item.get("device_osd"));
				intent.putExtra("device_id", (String) item.get("device_id"));
				intent.putExtra("alerttime", (String) item.get("alert_time"));
				intent.putExtra("alertmodle", (String) item.get("alertmodle"));
				intent.putExtra("alerttype", (String) item.get("alerttype"));

				intent.putExtra("alertmodleImg",
						(Integer) item.get("detialimage"));
				startActivity(intent);
			}
		});
	}

	/**
	 * On success, fills the shared device list and then starts the alert query; on any non-200
	 * status the alert list is not requested.
	 */
	private void initAllDevicesData() {
		if (UserDataStatus.getInstance().getAllDevices(this).size() <= 0) {
			progressDialog.setMessage("正在获取数据.请稍等....");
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
							Vector<Resp> datas = getDatas();
							// removeAll with the list itself as argument empties it in place, so
							// the same list object is refilled and other users of UserDataStatus
							// see the new devices.
							UserDataStatus.getInstance().getAllDevices(
									AlertInfoListPage.this).removeAll(
									UserDataStatus.getInstance().getAllDevices(
											AlertInfoListPage.this));
							UserDataStatus.getInstance()
									.getAllDevices(AlertInfoListPage.this)
									.addAll(datas);
							initsAlertInfoList();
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
			final Task task = new Task();
			task.setCmd(HttpCmd.devicelist.getValue());
			final DevicelistReq vo = new DevicelistReq();// 带过来参数
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			// The opcode is set to the login username as well.
			vo.setOpcode(getApp().getLoginUser().getUsername());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);

			// No progress dialog is shown for this request; the handler's dismiss call is wrapped
			// in a try.
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}
}
