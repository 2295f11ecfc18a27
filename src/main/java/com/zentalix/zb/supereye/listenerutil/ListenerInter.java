/*
 * Contract for wiring click handling onto a tree ListView whose rows live in datas, built from
 * group and device responses and redrawn through base.
 */
package com.zentalix.zb.supereye.listenerutil;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.adapter.model.GroupModel;

import java.util.List;

public interface ListenerInter {
	void groupListListener(ListView list,
			List<GroupModel> datas, List<Resp> group, List<Resp> device,
			Context activity, BaseAdapter base);
}
