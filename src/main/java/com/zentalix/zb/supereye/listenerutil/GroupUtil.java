/*
 * Turns taps on a ListView showing a flattened group/device tree into edits of the shared datas
 * list, then calls notifyDataSetChanged so the adapter redraws. A device row opens the player
 * screen. An expanded row collapses by deleting the deeper rows below it. A collapsed group
 * expands by inserting its devices and direct subgroups one level deeper right after it.
 */
package com.zentalix.zb.supereye.listenerutil;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.adapter.model.GroupModel;
import com.zentalix.zb.supereye.v2.NewEnadlePtzAndPlayDevice;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

import java.util.List;

public class GroupUtil implements ListenerInter {
    @Override
    public void groupListListener(final ListView list,
    		final List<GroupModel> datas  ,
    		final List<Resp> group , 
    		final List<Resp> device , 
    		final Context activity, 
    		final BaseAdapter base) {
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View itemView, int where, long id) {
				String type = datas.get(where).getType();
				//点击前是否已经展开
				boolean expand = datas.get(where).isExpand();
				int level = datas.get(where).getLevel();
				String id2 = datas.get(where).getID();
				String name = datas.get(where).getGroupName();
				// The response is stored as the current play device before
				// NewEnadlePtzAndPlayDevice starts.
				if (type.equals("device")) {
					DevicelistResp vo = datas.get(where).getResp();
					Intent intent = new Intent();
					UserDataStatus.getInstance().setCurrentPalyDevice(vo,activity);
					intent.setClass(activity, NewEnadlePtzAndPlayDevice.class);
					activity.startActivity(intent);
				} else {
					if (expand) {
						// 收缩，移除下级
						GroupModel model = datas.get(where);
						model.setExpand(false);
						datas.set(where, model);
						// Rows after the clicked one are removed while their level is deeper,
						// stopping at the list end or a row at the same or a shallower level; a
						// level-1 row followed by levels 2, 3, 2, 1 loses three rows.
						if (where + 1 < datas.size()) {
							int temp = datas.get(where + 1).getLevel();
							while (level < temp) {
								datas.remove(where + 1);
								if (where + 1 >= datas.size()) {
									break;
								}
								temp = datas.get(where + 1).getLevel();
							}
						}

					} else {
						if (type.equals("group")) {
							int num = 1;
							// Devices whose group id equals this row's ID go in below it in list
							// order. The casts need device to hold DevicelistResp and group to
							// hold GrouplistResp.
							for (int i = 0; i < device.size(); i++) {
								DevicelistResp resp = (DevicelistResp) device
										.get(i);
								if (resp.getGroupid().equals(id2)) {
									GroupModel groupModel = new GroupModel();
									groupModel.setExpand(false);
									groupModel.setLevel(level + 1);
									groupModel.setType("device");
									groupModel.setGroupName(resp.getName());
									groupModel.setID(resp.getId());
									groupModel.setShowable(resp.getStatus());
									groupModel.setResp(resp);
									datas.add(where + num, groupModel);
									num++;
								}
							}
							GroupModel model = datas.get(where);
							model.setExpand(true);
							// The isclicked flag appends the device count only once; a group "A"
							// with three devices becomes "A(共3个设备)", and a group with none keeps
							// its name.
							if(!model.isIsclicked() && (num-1)>0){
								model.setGroupName(name+"(共"+(num-1)+"个设备)");
								model.setIsclicked(true);
							}
							datas.set(where, model);

							for (int j = 0; j < group.size(); j++) {
								GrouplistResp resp = (GrouplistResp) group
										.get(j);
								// Resetting num inserts each subgroup at where + 1, above the
								// devices and earlier subgroups: devices D1, D2 and subgroups G1,
								// G2 end up as G2, G1, D1, D2.
								num = 1;
								// Only direct subgroups match: their IDs start with this one's and
								// add one 2-character level to it.
								if ((resp.getId().indexOf(id2) == 0)
										&& (resp.getId().length() == id2.length() + 2)) {
									GroupModel groupModel = new GroupModel();
									groupModel.setExpand(false);
									groupModel.setLevel(level + 1);
									groupModel.setType("group");
									groupModel.setGroupName(resp.getName());
									groupModel.setID(resp.getId());
									datas.add(where + num, groupModel);
									num++;
								}
							}
						}
					}
				}
				base.notifyDataSetChanged();
			}
		});
    }
}
