/*
 * Shows the devices in the user's current group and opens a playback screen for the chosen one.
 * initProductData uses the device list cached in UserDataStatus when it is non-empty. Otherwise it
 * queues a devicelist HTTP task, and its MessageHandler fills the list and caches the result.
 * initCurrentGroups filters devices by the current group id into row maps via loadItem, then
 * rebuilds the adapter. MySimpleAdapter draws each row from deviceDatas itself, greys out devices
 * whose status is 2, 3 or 4, and shows an alert-control button for eligible ones.
 */
package com.zentalix.zb.supereye.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.asubview.PopCallback;
import com.zentalix.zb.supereye.v2.asubview.PopDeviceAlertControl;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DeviceList extends SuperTopTitleActivity {
	/**
	 * Row maps built by loadItem use the keys obj, ItemTitle, ItemImage, url, image_url,
	 * ipcam_info, show_more_info and show_status; initCurrentGroups clears and refills this list.
	 */
	public List<HashMap<String, Object>> deviceDatas = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_device_page);
		onSetedContentViewCallBack();
		// The listeners read deviceDatas at click time, so they can be registered before the data
		// arrives.
		addProductListListener();
		initProductData();
		// getCurrentGroup is dereferenced directly, so a current group must already be set when
		// this page opens.
		setTopShowText("所在组:"
				+ UserDataStatus.getInstance().getCurrentGroup(this).getName());
	}

	public void addProductListListener() {
		ListView list = (ListView) findViewById(R.id.device_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> itemTmp = deviceDatas.get(position);
				showDeviceVedio(itemTmp);
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, Object> itemTmp = deviceDatas.get(position);
				// Status values 2, 3 and 4 are treated as suspended throughout this class; such
				// devices show an alert instead of opening playback.
				int showstaus = ((Integer) itemTmp.get("show_status")).intValue();
				if (showstaus == 2 || showstaus == 3 || showstaus == 4) {
					showAlertDialog("对不起.您设备已欠费停机,请续费后使用.");
				} else {
					UserDataStatus.getInstance().setCurrentPalyDevice(
							(DevicelistResp) itemTmp.get("obj"),
							DeviceList.this);
					Intent intent = new Intent();
					intent.setClass(DeviceList.this,
							EnadlePtzAndPlayDevice.class);
					try {
						startActivity(intent);
					} catch (Exception e) {
						info("intent.putExtras(bundle) : " + e.getMessage());
						e.printStackTrace();
					}
				}
				// Returning true marks the long press as handled.
				return true;
			}
		});
	}

	public HashMap<String, Object> getItemByPosition(int position) {
		return deviceDatas.get(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		info("****************************onPause****************************");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		info("****************************onPause****************************");
	}

	@Override
	protected void onStop() {
		super.onStop();
		info("****************************onStop****************************");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		info("****************************onDestroy****************************");
	}

	private void putProductListItem() {
		// MySimpleAdapter overrides getView completely, so the from/to mapping passed here is only
		// handed on to the superclass.
		SimpleAdapter adapter = new MySimpleAdapter(this,
				deviceDatas, R.layout.activity_device_list_item, new String[] {
						"ItemImage", "ItemTitle" }, new int[] {
						R.id.ItemImage, R.id.ItemTitle });
		ListView listView = (ListView) DeviceList.this
				.findViewById(R.id.device_list);
		listView.setAdapter(adapter);
	}

	/**
	 * The intent carries no extras; the chosen device reaches the next screen only through
	 * setCurrentPalyDevice on UserDataStatus.
	 */
	private void showDeviceVedio(Map itemTmp) {
		int showstaus = (Integer) itemTmp.get("show_status");
		if (showstaus == 2 || showstaus == 3 || showstaus == 4) {
			showAlertDialog("对不起.您设备已欠费停机,请续费后使用.");
		} else {
			DevicelistResp obj = (DevicelistResp) itemTmp.get("obj");
			Log.i("data", "getName:" + obj.getName());
			UserDataStatus.getInstance().setCurrentPalyDevice(obj, DeviceList.this);
			Intent intent = new Intent();
			intent.setClass(DeviceList.this, 
					NewEnadlePtzAndPlayDevice.class);
			try {
				startActivity(intent);
			} catch (Exception e) {
				info("intent.putExtras(bundle) : " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	private void showDeviceAlertControl(DevicelistResp obj) {
		// The popup is given the device list's view id and a callback that does nothing with its
		// result.
		PopDeviceAlertControl pop = new PopDeviceAlertControl(this, obj,
				new PopCallback() {
					@Override
					public void callback(Object obj) {
					}
				}, R.id.device_list);
		pop.showPopWindows();
	}

	/**
	 * The list is rebuilt from scratch on each call; the current group id "all_device" keeps every
	 * device, "default_device" keeps devices whose group matches no known group, and any other id
	 * keeps exact matches.
	 */
	public void initCurrentGroups(Vector<Resp> datas) {
		deviceDatas.clear();
		for (int i = 0; i < datas.size(); i++) {
			DevicelistResp vo = (DevicelistResp) datas.get(i);
			String currentgroupid = UserDataStatus.getInstance()
					.getCurrentGroup(this).getId();

			String devicegroup = vo.getGroupid();
			if (devicegroup == null) {
				devicegroup = "";
			} else {
				// Trimming lets a stored group id of " g1 " match current group "g1"; a null group
				// id becomes "", which matches no real id.
				devicegroup = devicegroup.trim();
			}

			if (currentgroupid.equalsIgnoreCase("all_device")) {
				loadItem(vo);
			} else if (currentgroupid.equalsIgnoreCase("default_device")) {
				Vector<Resp> groups = UserDataStatus.getInstance().getAllGroups(this);
				boolean isfind = isFindGroup(groups, devicegroup);
				LogUtil.info(getClass(), (devicegroup + " is find : " + isfind));
				if (!isfind) {
					loadItem(vo);
				}
			} else if (devicegroup.equals(currentgroupid)) {
				loadItem(vo);
			}
		}
		putProductListItem();
	}

	/**
	 * The group ids are trimmed and compared ignoring case; an empty groups vector returns false,
	 * so under "default_device" every device is kept.
	 */
	private boolean isFindGroup(Vector groups, String devicegroup) {
		LogUtil.info(getClass(), (groups.size() + " " + groups));
		boolean isFind = false;
		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
			GrouplistResp group = (GrouplistResp) iterator.next();
			if (devicegroup.equalsIgnoreCase(group.getId().trim())) {
				isFind = true;
				break;
			}
		}
		return isFind;
	}

	public void loadItem(DevicelistResp vo) {
		HashMap<String, Object> itemTmp = new HashMap<String, Object>();
		if (vo.getStatus() == 2 || vo.getStatus() == 3 || vo.getStatus() == 4) {
			itemTmp.put("ItemImage", R.drawable.camera);
		} else {
			itemTmp.put("ItemImage", R.drawable.camera);
		}
		itemTmp.put("obj", vo);
		itemTmp.put("ItemTitle", vo.getName());
		itemTmp.put("url", vo.getUrl());
		itemTmp.put("image_url", vo.getImgurl());

		// The label falls back to the device id when the name is null or empty; for example, a
		// name of "" with id "cam7" stores "cam7".
		String ipcam_info = vo.getName();
		if (ipcam_info == null || ipcam_info.equals("")) {
			ipcam_info = vo.getId();
		}
		itemTmp.put("ipcam_info", ipcam_info);

		itemTmp.put("show_more_info", vo.getSeqid());
		itemTmp.put("show_status", vo.getStatus());
		deviceDatas.add(itemTmp);
	}

	private void initProductData() {
		// An empty cache, including one filled by an earlier empty server reply, triggers a fresh
		// request each time the page is created.
		if (UserDataStatus.getInstance().getAllDevices(this).size() > 0) {
			initCurrentGroups(UserDataStatus.getInstance().getAllDevices(this));
		} else {
			progressDialog.setMessage("正在获取数据.请稍等....");
			MessageHandler messageHandler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						// Any exception from dismiss is swallowed, so the status handling below
						// still runs.
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					// Both the HTTP status and the XML status must be 200 for the list to be
					// filled and cached; any other value goes to the matching handleNot200 method.
					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							Vector<Resp> datas = getDatas();
							initCurrentGroups(datas);
							// The full unfiltered device list is cached, so a later visit can
							// filter it by another group without a new request.
							UserDataStatus.getInstance().setAllDevices(datas, DeviceList.this);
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

			Task task = new Task();
			task.setCmd(HttpCmd.devicelist.getValue());
			DevicelistReq vo = new DevicelistReq();
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			vo.setOpcode(getApp().getLoginUser().getUsername());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);

			// The task is only enqueued here; the reply arrives through messageHandler, and the
			// progress dialog is shown after enqueuing.
			HttpServices.getInstance().tasksQueues.put(task);
			try {
				progressDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each getView call inflates a fresh row and fills it from deviceDatas by position.
	 */
	class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_device_list_item, null);
			final Map map = deviceDatas.get(position);

			TextView mainText = (TextView) view.findViewById(R.id.ItemTitle);
			TextView statusText = (TextView) view
					.findViewById(R.id.ItemTitleStatus);

			final int showable = (Integer) map.get("show_status");

			mainText.setText((String) map.get("ItemTitle"));
			// Suspended rows show a status label and grey title text; other rows set the status
			// text colour to alpha 0, which hides it.
			if (showable == 2 || showable == 3 || showable == 4) {
				statusText.setText("停机状态");
				mainText.setTextColor(0xff595959);
				statusText.setTextColor(0xff1f1f1f);
			} else {
				mainText.setTextColor(0xff111111);
				statusText.setTextColor(0x00ffffff);
			}

			final Button list_item_right = (Button) view
					.findViewById(R.id.list_item_right);
			final int deviceAlertControl = UserDataStatus.getInstance()
					.getCurrentUserInfoResp(DeviceList.this)
					.getDeviceAlertControl();

			// The alert button appears only when the device status is 1 and the current user's
			// deviceAlertControl is also 1; the click re-checks these captured values.
			if (showable == 1 && deviceAlertControl == 1) {
				list_item_right.setVisibility(View.VISIBLE);
				list_item_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (showable == 1 && deviceAlertControl == 1) {
							showDeviceAlertControl((DevicelistResp) deviceDatas
									.get(position).get("obj"));
						}
					}
				});
			} else {
				list_item_right.setVisibility(View.GONE);
			}

			// The row handles its own taps with the map it was built from, which has the same
			// effect as the list's item-click listener.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeviceVedio(map);
				}
			});
			// The clickable row takes the touch from the list, so it hands its long press on to
			// the list's OnItemLongClickListener.
			view.setLongClickable(true);

			return view;
		}
	}

}
