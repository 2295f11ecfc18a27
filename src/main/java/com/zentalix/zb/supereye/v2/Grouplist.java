/*
 * Shows the device-group list. Groups and devices come from the UserDataStatus cache or, when a
 * cache is empty, from the server, and are then turned into list rows. From onCreate the calls run
 * in order initGroupDatas, initDeviceDatas, initView, with each network reply continuing the
 * chain. initView builds GroupModel rows for top-level groups and ungrouped devices and hands
 * them, the raw lists and the adapter to GroupUtil.
 */
package com.zentalix.zb.supereye.v2;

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
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistReq;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.adapter.GroupAdapter;
import com.zentalix.zb.supereye.adapter.model.GroupModel;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.listenerutil.GroupUtil;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Grouplist extends SuperTopTitleActivity 
	{
	private ListView groupList;
	/**
	 * Replaced by the cached lists in initGroupDatas and initDeviceDatas; server replies are
	 * appended to whichever list that returned.
	 */
	private List<Resp> allGroupDatas = new ArrayList<Resp>();
	private List<Resp> allDeviceDatas = new ArrayList<Resp>();
	// 当前显示的数据
	private List<Map<String, Object>> currentDatas = new ArrayList<Map<String, Object>>();
	private String currentGroupID = "";
	/**
	 * Rows handed to GroupAdapter and GroupUtil; initView adds to it without clearing it first.
	 */
	private List<GroupModel> model = new ArrayList<GroupModel>();	
	@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_group_page);
			regSuperTopTitleActivityListener();
			setTopShowText("设备分组列表");
			groupList=(ListView) findViewById(R.id.group_list);
			initGroupDatas();
		}

	/**
	 * On a tap, the row's "type" entry in currentDatas decides the action; for "group" the row's
	 * "groupID" becomes currentGroupID and initView runs again.
	 */
	public void initListener() 
	{
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		  {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				String dataType=(String)currentDatas.get(position).get("type");
				///当前是分组数据,跳转进入该分组
				if(dataType.equals("group"))
					{
						currentGroupID=(String)currentDatas.get(position).get("groupID");
						initView();
					}
			}
		  });
	}

	public void initView() {
		/////加载分组第一级分组，控制总显示
		  Iterator<Resp> iterator = allGroupDatas.iterator();
		  while(iterator.hasNext())
			{
			  GrouplistResp resp = (GrouplistResp) iterator.next();
			    // A two-character id marks a first-level group: an id like "01" gets a row here,
			    // while "0101" does not.
			    if(resp.getId().length()==2)
			    {
			    	GroupModel m= new GroupModel();
					m.setExpand(false);			
					m.setGroupName(resp.getName());
					m.setID(resp.getId());
					m.setLevel(1);
					m.setParentID("");
					m.setType("group");
					model.add(m);
			    }
			  }
		  
		///取出所有设备，并且取出不属于任何分组的设备数据，装入到model中
			iterator = allDeviceDatas.iterator();
			while(iterator.hasNext())
			{
				DevicelistResp resp=(DevicelistResp)iterator.next();
				// Devices with a null or empty group id are shown at the first level next to the
				// groups, and their status decides whether the row is showable.
				if(resp.getGroupid()==null||resp.getGroupid().equals(""))
				{
					 GroupModel m= new GroupModel();
						m.setExpand(false);			
						m.setGroupName(resp.getName());
						m.setID(resp.getId());
						m.setLevel(1);
						m.setParentID("");
						m.setType("device");
						m.setResp(resp);
						//按设备状态设置是否可显示
						m.setShowable(resp.getStatus());
						model.add(m);
				}
			}	
		
		// The adapter is built over model after both loops, so groups come before ungrouped
		// devices in the list.
		GroupAdapter groupadapter=new GroupAdapter(this, model, this);
		this.groupList.setAdapter(groupadapter);
		//监听
		GroupUtil listListener=new GroupUtil();
		listListener.groupListListener(groupList, model, allGroupDatas, allDeviceDatas, this,groupadapter);
	}
	
	public void initGroupDatas()
	{		
		// An empty cache triggers a server fetch; a filled one goes straight to the device step
		// without showing the progress dialog.
		allGroupDatas=UserDataStatus.getInstance().getAllGroups(this);
		if (allGroupDatas.size()<=0)
		{
			MessageHandler messageHandler=new MessageHandler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							///过程中获得了分组信息，并且存储到了本地
							Vector<Resp> datas = this.getDatas();
							for (int i = 0; i < datas.size(); i++) {
								GrouplistResp resp = (GrouplistResp) datas.get(i);
									allGroupDatas.add(resp);
								}
							UserDataStatus.getInstance().setAllGroups(datas, Grouplist.this);
							initDeviceDatas();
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
			
			Task task=new Task();
			task.setCmd(HttpCmd.grouplist.getValue());
			GrouplistReq vo=new GrouplistReq();
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			HttpServices.getInstance().tasksQueues.put(task);		
			// The dialog opened here stays up through the device step and is closed there.
			progressDialog.setMessage("正在获取数据，请稍后！");
			progressDialog.show();
			
		}
		else
		{
			////获取本地缓存			
			initDeviceDatas();
		}
	}
	public void initDeviceDatas()
	{
		
		// Same cache-or-fetch pattern as the groups; this step also closes any progress dialog
		// left from the group fetch, on both paths.
		allDeviceDatas=UserDataStatus.getInstance().getAllDevices(this);
		if (allDeviceDatas.size()<=0)
		{
			MessageHandler messageHandler=new MessageHandler(){
				@Override
				public void handleMessage(Message msg) {
					progressDialog.dismiss();
					super.handleMessage(msg);
					if(progressDialog.isShowing())
						progressDialog.dismiss();
					switch (getHttpRespStatus()) {
					case 200:
						switch (getXmlRespStatus()) {
						case 200:
							/////获得了设备信息，并且存储到了本地
							Vector<Resp> datas = this.getDatas();
							// The reply is cached before being appended, then initView builds the
							// rows.
							UserDataStatus.getInstance().setAllDevices(datas, Grouplist.this);
							for (int i = 0; i < datas.size(); i++) {
								DevicelistResp resp = (DevicelistResp) datas.get(i);
									allDeviceDatas.add(resp);
								}
							initView();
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
			
			Task task=new Task();
			task.setCmd(HttpCmd.devicelist.getValue());
			DevicelistReq vo=new DevicelistReq();
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			// setOpcode is given the login user's name.
			vo.setOpcode(getApp().getLoginUser().getUsername());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			HttpServices.getInstance().tasksQueues.put(task);
		}
		else
		{
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			initView();
		}
	}
}
