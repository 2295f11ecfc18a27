/*
 * Builds the device-group screen as a two-level expandable list. Groups whose id has exactly two
 * characters become expandable rows holding their devices, and devices whose group id matches no
 * known group become standalone top-level rows. Data loads in a chain: initGrouplistDate gets
 * groups, then initDeviceListData gets devices, then initCurrentGroups fills the static
 * groupListDatas and initDefaultList binds it to the adapter. Either step skips its request when
 * the cache table or the in-memory store already has data. Click handlers index the same
 * groupListDatas by position, so its order must match what the adapter shows.
 */
package com.zentalix.zb.supereye.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zentalix.zb.common.sqllite.DBUtil;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistReq;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.other.ExpandBaseAdapter;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.asubview.PopCallback;
import com.zentalix.zb.supereye.v2.asubview.PopDeviceAlertControl;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GrouplistNew extends SuperTopTitleActivity{

	/**
	 * Key under which each group row stores its list of device row maps.
	 */
	private static final String CHILD_LIST = "CHILD_LIST";
	/**
	 * Static, so it is shared by every instance of this activity. Group rows hold ItemTitle, obj
	 * and CHILD_LIST; standalone device rows also carry item_type "device". initCurrentGroups
	 * clears it before rebuilding.
	 */
	public static List<HashMap<String,Object>> groupListDatas = new ArrayList<HashMap<String,Object>>();
	/**
	 * Device rows of one group. initCurrentDeviceList replaces it with a fresh list for each
	 * group, and the child click handler reassigns it to the clicked group's child list.
	 */
	public List<HashMap<String,Object>> deviceListDatas;
	private ExpandableListView expandListView;
	private ExpandBaseAdapter adapter;
	public List<Map<String,Object>> deviceDatas;
	/**
	 * Result of the latest cache-table query, reused by both load steps; only its size is checked.
	 */
	List<Map<String,Object>> cacheRows;

	/**
	 * Copied from the application in onCreate; the value 1 lets a non-empty group cache skip the
	 * group request.
	 */
	int offline;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_new_page);
		this.onSetedContentViewCallBack();
		this.setTopShowText("设备分组列表");
		SuperEyeV2Application app = (SuperEyeV2Application)getApplication();
		offline = app.getOffline();
		// Must run before initGrouplistDate, because the chain can reach putGroupListItem
		// synchronously when data is cached, and that uses expandListView.
		this.initViews();
		this.initGrouplistDate();		
		this.initsGroupsListener();
	}

	public void initViews(){
		expandListView = (ExpandableListView) findViewById(R.id.group_list_expandableListView);
	}
	public void initsGroupsListener(){
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				HashMap<String,Object> item = GrouplistNew.groupListDatas.get(groupPosition); 
				// Standalone device rows, added by loadDeviceListItem with group type -2, open
				// playback directly instead of expanding.
				if("device".equalsIgnoreCase((String) item.get("item_type"))){
					showDeviceVedio(item);
				}else{
					LogUtil.info(getClass(), item.get("ItemTitle").toString());
					GrouplistResp vo = (GrouplistResp) item.get("obj");
					UserDataStatus.getInstance().setCurrentGroup(vo);
					// Expansion is handled by hand through lastClick so that only one group stays
					// open. A first click expands; clicking another group collapses the previous
					// one and expands the new one; clicking the same group toggles it. E.g. clicks
					// on 0, 2, 2 leave 0 open, then 2 open with 0 collapsed, then none open.
					if(lastClick == -1){
						expandListView.expandGroup(groupPosition);
					}
					if(lastClick != -1 && lastClick != groupPosition){
						expandListView.collapseGroup(lastClick);
						expandListView.expandGroup(groupPosition);
					}else if(lastClick == groupPosition){
						if(expandListView.isGroupExpanded(groupPosition)){
							expandListView.collapseGroup(groupPosition);
						}else if(!expandListView.isGroupExpanded(groupPosition)){
							expandListView.expandGroup(groupPosition);
						}
					}
					lastClick = groupPosition;
				}
				// Returning true consumes the click, so the list does not apply its own expand or
				// collapse on top of the manual one.
				return true;
			}
		});
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, 
					int childPosition, long id) {
				HashMap<String,Object> item = GrouplistNew.groupListDatas.get(groupPosition); 
				// Reads the clicked group's stored child list and also leaves it in
				// deviceListDatas.
				deviceListDatas = (List<HashMap<String, Object>>) item.get(CHILD_LIST);
				HashMap<String,Object> deviceListItem = deviceListDatas.get(childPosition);
				showDeviceVedio(deviceListItem);
				return false;
			}
		});
	}
	/**
	 * Position of the last clicked group row; -1 until the first group click.
	 */
	private int lastClick = -1;
	/**
	 * 显示视频画面
	 * @param item
	 */
	private void showDeviceVedio(Map item) {
		
		// show_status must be present as an Integer, or the unboxing throws. Statuses 2, 3 and 4
		// block playback with an out-of-service notice. Any other value stores the device as
		// current and opens the playback screen.
		int showable = (Integer) item.get("show_status");
		
		if(showable == 2 || 
				showable == 3 || 
				showable == 4){
			showAlertDialog("对不起.您设备已欠费停机,请续费后使用.");
		}else{
			UserDataStatus.getInstance().setCurrentPalyDevice((DevicelistResp) item.get("obj"), this);
			try{
				IntentUtil.switchIntent(this, NewEnadlePtzAndPlayDevice.class);
			}catch (Exception e) {
				info("intent.putExtras(bundle) : "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	/**
	 * A click stores the row's group as current and opens DeviceList. A long click on a group that
	 * has sub-groups stores it as parent group and opens this activity again. It returns true only
	 * in that case, so only then is the long press consumed.
	 */
	public void addProductListListener()
	{
		ListView a_list=(ListView)this.findViewById(R.id.group_list);
		
		a_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				HashMap<String,Object> item = GrouplistNew.groupListDatas.get(position); 
				LogUtil.info(getClass(), item.get("ItemTitle").toString());
				GrouplistResp vo = (GrouplistResp) item.get("vo");
				Intent intent = new Intent();
				info(item.get("ItemTitle").toString());
				intent.setClass(GrouplistNew.this, DeviceList.class);
				UserDataStatus.getInstance().setCurrentGroup(vo,GrouplistNew.this);
				
				startActivity(intent);
			}
		
		});
		
		a_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				GrouplistResp vo = (GrouplistResp) groupListDatas.get(position)
						.get("vo");
				boolean result = false;
				if(hasChildGrouplist(vo)){
					UserDataStatus.getInstance().setParentGroup(vo);
					IntentUtil.switchIntent(GrouplistNew.this,GrouplistNew.class);
					result = true;
				}
				
				return result;
			}
		});
		
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		try{
			// Both calls throw when no parent group is set, and the catch logs that case.
			String id = UserDataStatus.getInstance().getParentGroup().getId();
			String name = UserDataStatus.getInstance().getParentGroup().getName();
			info(String.format("parent group  id %s name %s", id,name));
		}catch(Exception e){
			info("parent group is null");
		}
		
	info("****************************onRestart****************************");
	}
	@Override
	protected void onResume(){
		super.onResume();
		info("****************************onResume****************************");
	}
	
	/**
	 * A group counts as having children when some group id is its id followed by exactly two more
	 * characters, since matches tests the whole string. E.g. for id "01", "0105" matches while
	 * "01" and "010502" do not.
	 */
	private boolean hasChildGrouplist(GrouplistResp vo) {
		Vector<Resp> gs = UserDataStatus.getInstance().getAllGroups(this);
		Iterator<Resp> iterator = gs.iterator();
		boolean result = false;
		while (iterator.hasNext()) {
			GrouplistResp resp = (GrouplistResp)iterator.next();
			if(resp.getId().matches(vo.getId()+".{2}")){
				result = true;
				break;
			}
			
		}
		
		return result;
	}
	
	private void initGrouplistDate() {
		
		// Failures showing the dialog are ignored so loading still proceeds.
		try {
			progressDialog.setMessage("正在获取数据.请稍等....");
			progressDialog.show();
		} catch (Exception e) {
		}
		
		DBUtil db = DBUtil.bopDB(this);
		 cacheRows = db.query("SELECT * FROM T_CACHE_GROUPLISTRESP", null);
		
		 // The network is skipped when offline with cached groups, or when groups and devices are
		 // both already in memory. Otherwise a grouplist request is queued and its handler
		 // continues the chain.
		 if(offline==1 && cacheRows.size()>=1){
				this.initDeviceListData();
			}else if( UserDataStatus.getInstance().getAllGroups(this).size() >0 && UserDataStatus.getInstance().getAllDevices(this).size()>0){
				this.initDeviceListData();
			}else{
			
			MessageHandler messageHandler = new MessageHandler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					switch (this.getHttpRespStatus()) {
					case 200: {
						
						switch (this.getXmlRespStatus()) {
						case 200:
							// Drops the old group vector before storing the response, then moves
							// on to devices.
							UserDataStatus.getInstance().getAllGroups(GrouplistNew.this).clear();
							
							UserDataStatus.getInstance().setAllGroups(this.getDatas(),GrouplistNew.this);
							
							
							initDeviceListData();
							break;
						default:
							handleXmlNot200(this.getXmlRespStatus());
							break;
						}
						break;
					}
					default:
						handleHttpNot200(this.getHttpRespStatus());
						break;
					}
				}
			};
			
			Task task = new Task();
			task.setCmd(HttpCmd.grouplist.getValue());
			GrouplistReq vo = new GrouplistReq();
			vo.setUsername(this.getApp().getLoginUser().getUsername());
			vo.setPassword(this.getApp().getLoginUser().getPassword());
			vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}
	
	
	private void initDeviceListData() {
		
		DBUtil db = DBUtil.bopDB(this);
			 cacheRows = db.query("SELECT * FROM T_CACHE_DEVICELISTRESP", null);
		
		// The list is built straight away, without a request, when the device cache has rows or
		// when groups and devices are both held in memory.
		if(cacheRows.size() >= 1 || (UserDataStatus.getInstance().getAllGroups(this).size() > 0 && UserDataStatus.getInstance().getAllDevices(this).size() >0)){
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			this.initCurrentGroups(UserDataStatus.getInstance().getAllGroups(this));
		}else{
			
			MessageHandler messageHandler = new MessageHandler() {
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					// Dismissed before the statuses are checked, so the dialog also closes on
					// errors.
					if (GrouplistNew.this.progressDialog.isShowing()) {
						GrouplistNew.this.progressDialog.dismiss();
					}
					
					switch (this.getHttpRespStatus()) {
					case 200: {
						
						switch (this.getXmlRespStatus()) {
						case 200:
							Vector<Resp> datas = this.getDatas();
							
							UserDataStatus.getInstance().setAllDevices(datas,GrouplistNew.this);
							initCurrentGroups(UserDataStatus.getInstance().getAllGroups(GrouplistNew.this));
							break;
						default:
							handleXmlNot200(this.getXmlRespStatus());
							break;
						}
						break;
					}
					default:
						handleHttpNot200(this.getHttpRespStatus());
						break;
					}
				}
			};
			
			Task task = new Task();
			task.setCmd(HttpCmd.devicelist.getValue());
			DevicelistReq vo = new DevicelistReq();
			vo.setUsername(this.getApp().getLoginUser().getUsername());
			vo.setPassword(this.getApp().getLoginUser().getPassword());
			vo.setOpcode(this.getApp().getLoginUser().getUsername());   //设备列表的逻辑ID为用户名
			vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}
	
	/**
	 * Only group ids of length 2 become top-level rows; longer ids are skipped here. When the loop
	 * ends, the last such group stays set as the current group.
	 */
	public void initCurrentGroups(Vector<Resp> datas) {
		this.groupListDatas.clear();
		
		Vector<Resp> group = UserDataStatus.getInstance().getAllGroups(this);
		Iterator<Resp> iterator = group.iterator();
		while (iterator.hasNext()) {
			GrouplistResp resp = (GrouplistResp)iterator.next();
			String gid = resp.getId();
			
			switch (gid.length()) {
			case 2:
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("ItemTitle", resp.getName());
				map.put("obj", resp);
				// initCurrentDeviceList filters on the current group, so it must be set before the
				// child list is built.
				UserDataStatus.getInstance().setCurrentGroup(resp);
				initCurrentDeviceList(0);
				map.put(CHILD_LIST, deviceListDatas);
				groupListDatas.add(map);
				break;

			default:
				break;
			}
			
		}
		// Standalone devices are appended after all group rows, and initDefaultList binds the
		// adapter at its end.
		initDefaultList(UserDataStatus.getInstance().getAllDevices(this));
	}
	/**
	 * 将在组中显示所有的设备列表
	 */
	public void putGroupListItem() {
		// A new adapter over the static list is created on every rebuild.
		adapter = new ExpandBaseAdapter(this, GrouplistNew.groupListDatas,this);
		expandListView.setAdapter(adapter);
	}
	
	/**
	 * Rebuilds deviceListDatas by filtering all devices on the current group id. "all_device"
	 * takes every device. "default_device" takes devices whose group id matches no known group.
	 * Any other id takes devices whose trimmed group id equals it exactly. A null device group id
	 * is treated as empty.
	 */
	public void initCurrentDeviceList(int groupType) {
		
		List datas = UserDataStatus.getInstance().getAllDevices(this);
		
		deviceListDatas = new ArrayList<HashMap<String,Object>>();
		
		for (int i = 0; i < datas.size(); i++) {
			DevicelistResp vo = (DevicelistResp) datas.get(i);
			String currentgroupid = UserDataStatus.getInstance().getCurrentGroup().getId();
			String deviceGroupId = vo.getGroupid();
			if(deviceGroupId==null){
				deviceGroupId = "";
			}else{
				deviceGroupId = deviceGroupId.trim();
			}
			if(currentgroupid.equalsIgnoreCase("all_device")){
					loadDeviceListItem(vo,groupType);
			}else if(currentgroupid.equalsIgnoreCase("default_device")){
			
				List groups = UserDataStatus.getInstance().getAllGroups(this);
				boolean isfind = isFindGroup(groups,deviceGroupId);
				
				LogUtil.info(getClass(), deviceGroupId+" is find : "+isfind);
				if(!isfind){
					loadDeviceListItem(vo,groupType);
				}
			}else if(deviceGroupId.equals(currentgroupid)){
				loadDeviceListItem(vo,groupType);
				
			}
			
		}
		
	}
	/**
	 * Compares case-insensitively with each group's trimmed id. An empty device group id matches
	 * only a group whose trimmed id is empty.
	 */
	private boolean isFindGroup(List groups, String devicegroup) {
		Iterator iterator = groups.iterator();
		boolean isFind = false;
		while (iterator.hasNext()) {
			
			GrouplistResp group = (GrouplistResp) iterator.next();
			if(devicegroup.equalsIgnoreCase(group.getId().trim())){
				isFind = true;
				break;
			}
		}
		
		return isFind;
	}
	
	/**
	 * Turns a device into the row map read by the adapter and the click handlers. The display text
	 * falls back to the device id when the name is null or empty.
	 */
	public void loadDeviceListItem(DevicelistResp vo,int groupType){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.camera);
		map.put("obj",vo);
		map.put("ItemTitle", vo.getName());
		map.put("url", vo.getUrl());
		map.put("image_url", vo.getImgurl());
		String ipcam_info = vo.getName();
		if(ipcam_info == null || ipcam_info.equals("")){
			ipcam_info = vo.getId();
		}
		map.put("ipcam_info", ipcam_info);
		map.put("show_more_info", vo.getSeqid());
		map.put("show_status", vo.getStatus());
		map.put("id", vo.getId());
		map.put("group_type", groupType);
		
		//加入到设备列表中数据源中
		if(-2 == groupType){
			map.put("item_type", "device");
			GrouplistNew.groupListDatas.add(map);
		}else{
			deviceListDatas.add(map);
		}
	}

	@Override
	public void onClick(View v) {

		// The right-hand button's tag is "groupIndex,childIndex", and child index -1 means a
		// standalone row in groupListDatas. E.g. tag "3,-1" reads groupListDatas[3], while "1,2"
		// reads the third child of the second group. The alert-control popup opens only when the
		// device status is 1 and the user's deviceAlertControl flag is 1.
		if (v.getId() == R.id.list_item_right){
			int deviceAlertControl = UserDataStatus.getInstance().getCurrentUserInfoResp( this ).getDeviceAlertControl(); //是否禁止告警数据
			String tag = v.getTag().toString();
			String[] temptag = tag.split(",");
			int gIndex = Integer.parseInt(temptag[0]);
			int cIndex = Integer.parseInt(temptag[1]);
			if(-1 == cIndex){
				Map<String,Object> map = groupListDatas.get(gIndex);
				int showable = (Integer) map.get("show_status");
				if(showable == 1 && deviceAlertControl == 1){
					showDeviceAlertControl((DevicelistResp)map.get("obj"));
				}
			}else{
				List<HashMap<String, Object>> tempChildList = (List<HashMap<String, Object>>) groupListDatas.get(gIndex).get(CHILD_LIST);
				Map<String,Object> map = tempChildList.get(cIndex);
				int showable = (Integer) map.get("show_status");
				if(showable == 1 && deviceAlertControl == 1){
					showDeviceAlertControl((DevicelistResp)map.get("obj"));
				}
			}
		}
	}
	
	private void showDeviceAlertControl(DevicelistResp resp) {
		
		// The callback does nothing; the popup is given the expandable list's view id.
		PopDeviceAlertControl pop = new PopDeviceAlertControl(this, resp, new PopCallback() {
			
			@Override
			public void callback(Object obj) {
			}
		}, R.id.group_list_expandableListView);
		
		pop.showPopWindows();
		
		
	}

	/**
	 * Adds, as type -2 top-level rows, every device whose trimmed group id matches no group id
	 * case-insensitively, then binds the adapter. It therefore runs after the group rows are
	 * built.
	 */
	public void initDefaultList(Vector<Resp> datas) {
		
		for (int i = 0; i < datas.size(); i++) {
			DevicelistResp vo = (DevicelistResp) datas.get(i);
		
			String devicegroup = vo.getGroupid();
			info("devicegroup"+vo.getName()+devicegroup);
			if(devicegroup==null){
				devicegroup = "";
			}else{
				devicegroup = devicegroup.trim();
			}
			
			Vector<Resp> groups = UserDataStatus.getInstance().getAllGroups(this);
			Iterator<Resp> iterator = groups.iterator();
			boolean isfind = false;
			while (iterator.hasNext()) {
				GrouplistResp group = (GrouplistResp) iterator.next();
				if(devicegroup.equalsIgnoreCase(group.getId().trim())){
					isfind = true;
					break;
				}
			}
			
			if(!isfind){
				loadDeviceListItem(vo,-2);
			}
		}
		this.putGroupListItem();
	}
	
	
}
