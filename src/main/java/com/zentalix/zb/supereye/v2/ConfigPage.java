/*
 * Builds a settings menu as a list of rows, where each row is a map holding an order label, a
 * title and a ConfigAction that runs when the row is tapped. onCreate registers the click listener
 * first and then fills configDatas, ending with the adapter binding. The click listener reads
 * configDatas at tap time, so it can be registered before the rows exist. The five actions open
 * the app-id screen, open AboutPage in "help" or "about" mode, log the user out after a
 * confirmation, and pick between TCP and UDP streaming via a dialog stored in settings.
 */
package com.zentalix.zb.supereye.v2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.ConfigAction;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.cfg.ConfigAppId;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigPage extends SuperTopTitleActivity {
	/**
	 * Each row map uses the keys "ItemOrder" and "ItemTitle" for display and "action" for the
	 * ConfigAction to run; a row's index here is its ListView position.
	 */
	public List<HashMap<String, Object>> configDatas = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.activity_config_page);
		onSetedContentViewCallBack();
		setTopShowText("配置信息");
		addProductListListener();

		initConfigs();
	}

	public void addProductListListener() {
		ListView list = (ListView) findViewById(R.id.config_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes straight into configDatas, which works because the adapter
				// is built over this same list with no header rows.
				ConfigAction action = (ConfigAction) configDatas.get(position).get(
						"action");
				action.doAction();
			}
		});
	}

	private void putProductListItem() {
		// Only "ItemOrder" and "ItemTitle" are bound to views; the "action" entry stays in the map
		// for the click listener.
		SimpleAdapter adapter = new SimpleAdapter(this, configDatas,
				R.layout.activity_config_list_item, new String[] { "ItemOrder",
						"ItemTitle" }, new int[] { R.id.ItemOrder,
						R.id.ItemTitle });
		ListView listView = (ListView) ConfigPage.this
				.findViewById(R.id.config_list);
		listView.setAdapter(adapter);
	}

	/**
	 * The list is appended to and never cleared, so calling this a second time would add a
	 * duplicate set of five rows.
	 */
	public void initConfigs() {
		// 1
		HashMap<String, Object> itemTmp = new HashMap<String, Object>();
		itemTmp.put("ItemOrder", "1");
		itemTmp.put("ItemTitle", "配置应用标识号");
		itemTmp.put("action", new ConfigAction() {
			@Override
			public void doAction() {
				IntentUtil.switchIntent(ConfigPage.this, ConfigAppId.class);
			}
		});
		configDatas.add(itemTmp);

		// 2
		HashMap<String, Object> itemTmp1 = new HashMap<String, Object>();
		itemTmp1.put("ItemOrder", "2");
		itemTmp1.put("ItemTitle", "软件帮助信息");
		itemTmp1.put("action", new ConfigAction() {
			@Override
			public void doAction() {
				Bundle bundle = new Bundle();
				// Rows 2 and 3 both open AboutPage and differ only in this "type" extra, "help"
				// here and "about" in row 3.
				bundle.putString("type", "help");
				IntentUtil.switchIntent(ConfigPage.this, AboutPage.class,
						bundle);
			}
		});
		configDatas.add(itemTmp1);

		// 3
		HashMap<String, Object> itemTmp2 = new HashMap<String, Object>();
		itemTmp2.put("ItemOrder", "3");
		itemTmp2.put("ItemTitle", "关于本软件");
		itemTmp2.put("action", new ConfigAction() {
			@Override
			public void doAction() {
				Bundle bundle = new Bundle();
				bundle.putString("type", "about");
				IntentUtil.switchIntent(ConfigPage.this, AboutPage.class,
						bundle);
			}
		});
		configDatas.add(itemTmp2);

		// 4
		HashMap<String, Object> itemTmp3 = new HashMap<String, Object>();
		itemTmp3.put("ItemOrder", "4");
		itemTmp3.put("ItemTitle", "切换用户");
		itemTmp3.put("action", new ConfigAction() {
			@Override
			public void doAction() {
				// The logout steps below run inside the dialog's click listener rather than
				// directly on the row tap.
				showConfirmDialog("切换用户", "你确定要退出系统重新登陆吗?",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								// The app label is read from the label resource in the application
								// info, so it matches the label set for the installed app.
								String app_name = ConfigPage.this
										.getString(getApp()
												.getApplicationInfo().labelRes);
								if (app_name.equals("联通神眼")) {
									intent.setClass(ConfigPage.this,
											GdUnicomLoginPage.class);
								} else {
									intent.setClass(ConfigPage.this,
											GdUnicomLoginPage.class);
								}
								Bundle bundle = new Bundle();
								bundle.putString("from",
										ConfigPage.class.getName());
								intent.putExtras(bundle);
								// With FLAG_ACTIVITY_CLEAR_TOP, a login page already in the back
								// stack is brought forward and the activities above it are
								// removed.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								MusicManeger.getInstance().play(R.raw.logout, 0);
								// The stored user session is reset and the offline flag is set to
								// 0 before this page finishes.
								UserDataStatus.getInstance().reset(
										ConfigPage.this);
								getApp().setOffline(0);
								ConfigPage.this.finish();
							}
						});
			}
		});
		configDatas.add(itemTmp3);
		
		HashMap<String, Object> itemTmp4 = new HashMap<String, Object>();
		itemTmp4.put("ItemOrder", "5");
		itemTmp4.put("ItemTitle", "视频流承载模式");
		itemTmp4.put("action", new ConfigAction() {
			@Override
			public void doAction() {
				View layout = getLayoutInflater().inflate(R.layout.dailog_stream_over_switch, null);
				final RadioButton tcp_btn = (RadioButton) layout.findViewById(R.id.radioTcp);
				final RadioButton udp_btn = (RadioButton) layout.findViewById(R.id.radioUdp);

				// The default is false, so when no value is stored the dialog opens with UDP
				// checked.
				final boolean is_rtp_over_tcp = settings.getBoolean("RTP_OVER_TCP", false);
				if(is_rtp_over_tcp){
					tcp_btn.setChecked(true);
					udp_btn.setChecked(false);
				}else{
					tcp_btn.setChecked(false);
					udp_btn.setChecked(true);
				}
				
				// The radio choice is read only when the positive button is pressed; the negative
				// button has a null listener, so cancelling leaves the stored value unchanged.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (tcp_btn.isChecked()) {
							settings.edit().putBoolean("RTP_OVER_TCP", true).commit();
						} else {
							settings.edit().putBoolean("RTP_OVER_TCP", false).commit();
						}
					}
				};
				new AlertDialog.Builder(ConfigPage.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("切换承载模式").setView(layout).setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
			}
		});
		configDatas.add(itemTmp4);

		// The adapter is built only once, after all five rows have been added.
		putProductListItem();
	}
}
