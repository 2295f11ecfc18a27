/*
 * Feeds an ExpandableListView from the static list GrouplistNew.groupListDatas, where each group
 * map holds ItemTitle, groupid, item_type and show_status, plus child maps under CHILD_LIST. Group
 * rows of type device and all child rows show a status line and an alert button. The button
 * appears only with a network connection, show_status 1 and the user's device alert control at 1.
 * Every button shares one click listener and carries a tag "group,child", so the listener can
 * locate its row.
 */
package com.zentalix.zb.supereye.other;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.GrouplistNew;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandBaseAdapter extends BaseExpandableListAdapter {

	private Context context;
	private static final String CHILD_LIST = "CHILD_LIST";
	private View.OnClickListener onclickListener;
	/**
	 * Holds the holder of the row bound most recently; each getGroupView or getChildView call
	 * reassigns it.
	 */
	private ViewHolder childHolder;
	
	public ExpandBaseAdapter(Context context,
			List<HashMap<String, Object>> groupData, View.OnClickListener onclick) {
		this.context = context;
		onclickListener = onclick;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// New rows are inflated once and their widgets cached in the tag; recycled rows reuse that
		// cache.
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_device_list_item, null);
			childHolder = new ViewHolder();
			childHolder.cTitle = (TextView) convertView
					.findViewById(R.id.ItemTitle);
			childHolder.cStatus = (TextView) convertView
					.findViewById(R.id.ItemTitleStatus);
			childHolder.cImage = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			childHolder.cButton = (Button) convertView
					.findViewById(R.id.list_item_right);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewHolder) convertView.getTag();
		}
		// This title comes from getGroup; device rows overwrite it with the same key further down.
		childHolder.cTitle.setText(getGroup(groupPosition).toString());
		childHolder.cTitle.setTextColor(-15658735);

		HashMap<String, Object> map = GrouplistNew.groupListDatas
				.get(groupPosition);

		// For device rows show_status must be a non-null Integer, or unboxing throws.
		if ("device".equalsIgnoreCase((String) map.get("item_type"))) {
			childHolder.cStatus.setVisibility(View.VISIBLE);
			childHolder.cImage.setBackgroundResource(R.drawable.camera_new);
			int showable = (Integer) map.get("show_status");
			if (new ConnectionDetector(context).isConnectingToInternet()) {
				int deviceAlertControl = 0;
				// If the user info cannot be read, deviceAlertControl stays 0 and the button is
				// hidden.
				try {
					deviceAlertControl = UserDataStatus.getInstance()
							.getCurrentUserInfoResp(context)
							.getDeviceAlertControl();
				} catch (Exception e) {
				}
				if (showable == 1 && deviceAlertControl == 1) {
					childHolder.cButton.setVisibility(View.VISIBLE);
				} else {
					childHolder.cButton.setVisibility(View.GONE);
				}
			} else {
				childHolder.cButton.setVisibility(View.GONE);
			}
			childHolder.cTitle.setText((String) map.get("ItemTitle"));
			// Statuses 2, 3 and 4 get the stopped-status text and the dimmed colours; any other
			// value gets the normal colours.
			if (showable == 2
					|| showable == 3
					|| showable == 4) {
				childHolder.cStatus.setText("停机状态,欠费");
				childHolder.cTitle.setTextColor(-10921639);
				childHolder.cStatus.setTextColor(-14737633);
			} else {
				childHolder.cTitle.setTextColor(-15658735);
				childHolder.cStatus.setTextColor(16777215);
			}

			childHolder.cButton.setOnClickListener(onclickListener);
			// A group row's tag uses -1 as the child index, e.g. "5,-1" for group 5.
			childHolder.cButton.setTag(groupPosition + "," + -1);
		} else {
			childHolder.cImage.setBackgroundResource(R.drawable.group_blue);
			childHolder.cStatus.setVisibility(View.GONE);
			childHolder.cButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public Object getGroup(int groupPosition) {
		return GrouplistNew.groupListDatas.get(groupPosition).get("ItemTitle");
	}

	public Object groupID(int groupPosition) {
		return GrouplistNew.groupListDatas.get(groupPosition).get("groupid");
	}

	public int getGroupCount() {
		return GrouplistNew.groupListDatas.size();
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_device_list_item, null);
			// The 50-pixel left padding indents child rows under their group.
			convertView.setPadding(50, 0, 0, 0);
			childHolder = new ViewHolder();
			childHolder.cTitle = (TextView) convertView
					.findViewById(R.id.ItemTitle);
			childHolder.cStatus = (TextView) convertView
					.findViewById(R.id.ItemTitleStatus);
			childHolder.cStatus.setVisibility(View.VISIBLE);
			childHolder.cImage = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			childHolder.cImage.setBackgroundResource(R.drawable.camera_new);
			childHolder.cButton = (Button) convertView
					.findViewById(R.id.list_item_right);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewHolder) convertView.getTag();
		}
		List<HashMap<String, Object>> tempChildList = (List<HashMap<String, Object>>) GrouplistNew.groupListDatas
				.get(groupPosition).get(CHILD_LIST);
		Map item = tempChildList.get(childPosition);
		int showable = (Integer) item.get("show_status");
		if (!isConnect(context)) {
			childHolder.cButton.setVisibility(View.GONE);
		} else {
			// Unlike the group row, this reads the alert control without a try, so a failure here
			// propagates.
			int deviceAlertControl = UserDataStatus.getInstance()
					.getCurrentUserInfoResp(context).getDeviceAlertControl();
			if (showable == 1 && deviceAlertControl == 1) {
				childHolder.cButton.setVisibility(View.VISIBLE);
			} else {
				childHolder.cButton.setVisibility(View.GONE);
			}
		}
		childHolder.cTitle.setText((String) item.get("ItemTitle"));
		if (showable == 2
				|| showable == 3
				|| showable == 4) {
			childHolder.cStatus.setText("停机状态");
			childHolder.cTitle.setTextColor(-10921639);
			childHolder.cStatus.setTextColor(-14737633);
		} else {
			childHolder.cTitle.setTextColor(-15658735);
			childHolder.cStatus.setTextColor(16777215);
		}

		childHolder.cButton.setOnClickListener(onclickListener);
		// For example, "2,0" is the first device of group 2.
		childHolder.cButton.setTag(groupPosition + "," + childPosition);
		return convertView;
	}

	/**
	 * Builds a full-width, 80-pixel-high black TextView, left-aligned and indented by 60.
	 */
	private TextView getTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 80);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(60, 0, 0, 0);
		textView.setTextSize(20);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	/**
	 * Caches the four row widgets so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView cTitle;
		TextView cStatus;
		ImageView cImage;
		Button cButton;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public Object getChild(int groupPosition, int childPosition) {
		List<HashMap<String, Object>> curDeviceListDatas = (List<HashMap<String, Object>>) GrouplistNew.groupListDatas
				.get(groupPosition).get(CHILD_LIST);
		return curDeviceListDatas.get(childPosition).get("ItemTitle");
	}

	/**
	 * Every group map needs a CHILD_LIST list here; a missing entry makes size() throw.
	 */
	public int getChildrenCount(int groupPosition) {
		List<HashMap<String, Object>> curDeviceListDatas = (List<HashMap<String, Object>>) GrouplistNew.groupListDatas
				.get(groupPosition).get(CHILD_LIST);
		return curDeviceListDatas.size();
	}

	/**
	 * Ids are positions, so they stay stable only while groupListDatas is not reordered.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns true only when an active network exists, reports connected and is in the CONNECTED
	 * state. Any exception gives false.
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
