/*
 * Binds a list of GroupModel entries to rows of a device tree, using one row layout for both
 * groups and devices. getView reuses recycled rows through a holder kept in the view tag and
 * indents each row by its level. Device rows show an alert button only when both the entry and the
 * current user allow it; the button opens a PopDeviceAlertControl popup. The adapter reads and
 * changes the list it was given, so clear and remove also change the caller's list.
 */
package com.zentalix.zb.supereye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.supereye.adapter.model.GroupModel;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperActivity;
import com.zentalix.zb.supereye.v2.asubview.PopCallback;
import com.zentalix.zb.supereye.v2.asubview.PopDeviceAlertControl;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

import java.util.ArrayList;
import java.util.List;

/** 适配器 */
public class GroupAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer;
	private Context context;
	private SuperActivity activity;
	private  List<GroupModel> mAppList = new ArrayList<GroupModel>();
	
	public GroupAdapter(Context c, List<GroupModel> appList, SuperActivity activity) {
		super();
		// Replaces the initial ArrayList with the caller's list itself.
		mAppList=appList;
		listContainer = LayoutInflater.from(c);
		context = c;
		this.activity=activity;
	}
	
	public void clear(){
		// Unlike remove, this does not call notifyDataSetChanged.
		if(mAppList!=null){
			mAppList.clear();//这里适配器也要同时清空。
		}
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.activity_device_list_item, null);
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.status=((TextView)convertView.findViewById(R.id.ItemTitleStatus));
			holder.alertButton=(Button)convertView.findViewById(R.id.button_item_right);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}
		final GroupModel appInfo = mAppList.get(position);
		int showable = appInfo.getShowable();
		String type = appInfo.getType();
		// Read from the user data singleton on every bind; a value of 1 lets eligible devices show
		// the alert button.
		int deviceAlertControl = UserDataStatus.getInstance().getCurrentUserInfoResp(context).getDeviceAlertControl();
		
		if (appInfo!=null) {
			String labelName = appInfo.getGroupName();
			if(labelName!=null){
				holder.itemTitle.setText(labelName);
			}
			
			//level 节点等级
			int level = appInfo.getLevel();
			// Reset because a recycled row may still show the previous row's status.
			holder.status.setText("");
			if(type.equals("group")){
				holder.alertButton.setVisibility(View.GONE);
				holder.itemImage.setImageResource(R.drawable.group_blue);
				holder.itemTitle.setText(labelName);
				holder.itemTitle.setTextColor(-15658735);
			}else if(type.equals("device")){
				holder.itemImage.setImageResource(R.drawable.camera);
				holder.itemTitle.setText(labelName);
			}
			
			// Indents by 20 px per level; for example, level 2 gives a left padding of 40.
			holder.itemImage.setPadding(level*20, 0, 0, 0);
		}
			
			if(type.equals("device")){
				if(showable==1&&deviceAlertControl==1){
					// The listener is set again on every bind so that it refers to this row's
					// appInfo.
					holder.alertButton.setVisibility(View.VISIBLE);
					holder.alertButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDeviceAlertControl(appInfo.getResp());
						}
					});
				}else{
					// Hidden explicitly, because a recycled view may have left it visible.
					holder.alertButton.setVisibility(View.GONE);
				}
			// Values 2, 3 and 4 all mark the device as stopped for arrears, shown with dimmed
			// colours.
			if(showable==2||showable==3||showable==4){
				//设备状态
				holder.status.setText("停机状态,欠费");
				holder.itemTitle.setTextColor(-10921639);
				holder.status.setTextColor(-14737633);
			}else{
				//可用
				holder.itemTitle.setTextColor(-15658735);
				holder.status.setTextColor(0xffffff);
			}
		}
		return convertView;
	}
	
	/** 移除单位时刷新数据 */
	public void remove(int position){
		mAppList.remove(position);
		notifyDataSetChanged();
	}
		
	private class RecentViewHolder {
		TextView itemTitle,status;
		ImageView itemImage;
		Button alertButton;
	}
	
	 /**
	  * The callback given to the popup ignores its result.
	  */
	 private void showDeviceAlertControl(DevicelistResp resp){
		 PopDeviceAlertControl pop = new PopDeviceAlertControl(activity,resp,new PopCallback() {
				
				@Override
				public void callback(Object obj) {
					
				}
			},R.id.group_list);
			pop.showPopWindows();
	 }
}
