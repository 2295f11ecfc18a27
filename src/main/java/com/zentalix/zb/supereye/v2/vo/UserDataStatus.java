/*
 * Holds app-wide session state in one instance that is created on first use. It keeps device and
 * group lists, the selected group, device, user and alert search, a bitmap map, and media server
 * lists keyed by string. The device and group lists are backed by CacheHelper: their setters write
 * each entry to the cache, and their getters reload from it whenever the in-memory vector is
 * empty, as it is after reset. Several current selections exist twice, once as a field set by one
 * setter and once as a cache record that a getter taking a Context reads.
 */
package com.zentalix.zb.supereye.v2.vo;

import android.content.Context;
import android.graphics.Bitmap;

import com.zentalix.zb.dbhelp.CacheHelper;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UserDataStatus {

	private static UserDataStatus instance;

	private AlertSearchVo currentAlertSearchVo;
	private Vector<Resp> allGroups = new Vector<Resp>();
	private Vector<Resp> allDevices = new Vector<Resp>();
	private GrouplistResp currentGroup;
	private DevicelistResp currentPalyDevice;
	private Map<String, Bitmap> cacheBitmaps = new HashMap<String, Bitmap>();
	private UserInfoResp currentUserInfoResp;
	private Map<String, Vector<MediaServerlistResp>> currentAccoutMediaServers = new HashMap<String, Vector<MediaServerlistResp>>();
	private GrouplistResp parentGroup;


	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static UserDataStatus getInstance() {
		if (instance == null) {
			instance = new UserDataStatus();
		}
		return instance;
	}

	private UserDataStatus() {

	}

	public Vector<Resp> getAllDevices(Context context) {
		// An empty vector counts as not loaded, so with an empty cache this branch queries again
		// on every call. Each cached entry is cast to DevicelistResp, and an entry of another type
		// throws ClassCastException.
		if (allDevices.size() == 0) {
			@SuppressWarnings("unchecked")
			List<Resp> resps = (List<Resp>) CacheHelper.getInstance(context).getAllCache(DevicelistResp.class);
			Vector<Resp> alldevices = new Vector<Resp>();

			for (Resp resp : resps) {
				DevicelistResp device = (DevicelistResp) resp;
				alldevices.add(device);
			}
			allDevices = alldevices;
			return alldevices;
		}
		return allDevices;
	}

	public Vector<Resp> getAllGroups(Context context) {
		// Same lazy load as getAllDevices, but for groups. A result loaded from the cache also
		// holds the two extra groups that setAllGroups stores there.
		if (allGroups.size() == 0) {
			@SuppressWarnings("unchecked")
			List<Resp> resps = (List<Resp>) CacheHelper.getInstance(context).getAllCache(GrouplistResp.class);
			Vector<Resp> allGroup = new Vector<Resp>();

			for (Resp resp : resps) {
				GrouplistResp group = (GrouplistResp) resp;
				allGroup.add(group);
			}
			allGroups = allGroup;
			return allGroup;
		}

		return allGroups;
	}

	public GrouplistResp getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(GrouplistResp currentGroup) {
		this.currentGroup = currentGroup;
	}

	public Map<String, Bitmap> getCacheBitmaps() {
		return cacheBitmaps;
	}

	public Map<String, Vector<MediaServerlistResp>> getCurrentAccoutMediaServers() {
		return currentAccoutMediaServers;
	}

	public AlertSearchVo getCurrentAlertSearchVo() {
		return currentAlertSearchVo;
	}

	/**
	 * Reads the current group from the cache, not the field that setCurrentGroup(GrouplistResp)
	 * sets.
	 */
	public GrouplistResp getCurrentGroup(Context context) {
		return CacheHelper.getInstance(context).getCurrentResp(GrouplistResp.class);
	}

	public DevicelistResp getCurrentPalyDevice(Context context) {
		return CacheHelper.getInstance(context).getCurrentResp(DevicelistResp.class);
	}

	public UserInfoResp getCurrentUserInfoResp(Context context) {
		return CacheHelper.getInstance(context).getCurrentResp(UserInfoResp.class);
	}

	/**
	 * Searches the in-memory device list one by one, comparing trimmed ids, so " 42 " matches
	 * "42", and returns that device's name. If nothing matches, or an entry throws (a null id or a
	 * non-device entry), the id passed in is returned unchanged.
	 */
	public String getDeviceOsd(String deviceid) {
		if (allDevices != null) {
			try {
				for (int i = 0; i < allDevices.size(); i++) {
					DevicelistResp device = (DevicelistResp) allDevices.get(i);
					if (device.getId().trim().equals(deviceid.trim())) {
						return device.getName();
					}
				}
			} catch (Exception e) {
			}

		}
		return deviceid;
	}

	public GrouplistResp getParentGroup() {
		return parentGroup;
	}

	/**
	 * Clears only in-memory state. Cached rows stay, so the next getAllDevices or getAllGroups
	 * call reloads them.
	 */
	public void reset(Context context) {
		parentGroup = null;
		// Clears through the getter, so after setCacheBitmaps it empties whichever map was passed
		// in.
		this.getCacheBitmaps().clear();
		this.currentUserInfoResp = null;
		this.currentGroup = null;
		this.currentAlertSearchVo = null;
		this.currentPalyDevice = null;
		this.currentAccoutMediaServers.clear();
		allDevices.clear();
		allGroups.clear();
	}

	public void setAllDevices(Vector<Resp> allDevice, Context context) {
		for (Resp resp : allDevice) {
			DevicelistResp device = (DevicelistResp) resp;
			CacheHelper.getInstance(context).insertCache(device);
		}
		// Keeps the caller's own vector, so later changes to it show through getAllDevices.
		this.allDevices = allDevice;
	}

	public void setAllGroups(Vector<Resp> allGroup, Context context) {

		// Two extra groups, ids all_device (type -1) and default_device (type -2), go only into
		// the cache, not into the vector stored below. They appear in getAllGroups only after it
		// reloads from the cache.
		GrouplistResp group = new GrouplistResp();
		group.setDescribe("所有设备");
		group.setId("all_device");
		group.setName("所有设备");
		group.setType(-1);
		CacheHelper.getInstance(context).insertCache(group);

		group = new GrouplistResp();
		group.setDescribe("默认组");
		group.setId("default_device");
		group.setName("默认组");
		group.setType(-2);
		CacheHelper.getInstance(context).insertCache(group);

		for (Resp resp : allGroup) {
			GrouplistResp grouplistResp = (GrouplistResp) resp;
			CacheHelper.getInstance(context).insertCache(grouplistResp);
		}

		this.allGroups = allGroup;
	}

	public void setCacheBitmaps(Map<String, Bitmap> cacheBitmaps) {
		this.cacheBitmaps = cacheBitmaps;
	}

	public void setCurrentAccoutMediaServers(Map<String, Vector<MediaServerlistResp>> currentAccoutMediaServers) {
		this.currentAccoutMediaServers = currentAccoutMediaServers;
	}

	public void setCurrentAlertSearchVo(AlertSearchVo currentAlertSearchVo) {
		this.currentAlertSearchVo = currentAlertSearchVo;
	}

	public void setCurrentGroup(GrouplistResp currentGroup, Context context) {
		// Writes only the cache record selected by the group's id and leaves the currentGroup
		// field unchanged. A null group throws NullPointerException when its id is read.
		CacheHelper.getInstance(context).setCurrentResp(currentGroup, " ID = ? ", new String[] { currentGroup.getId() });
	}

	public void setCurrentPalyDevice(DevicelistResp currentPalyDevice, Context context) {
		// Selects by both id and channel, so one device id with two channels gives two separate
		// records. Unlike the two-argument setCurrentGroup, this also sets the field.
		CacheHelper.getInstance(context)
				.setCurrentResp(currentPalyDevice, " ID = ? and CH  = ?", new String[] { currentPalyDevice.getId(), currentPalyDevice.getCh() + "" });
		this.currentPalyDevice = currentPalyDevice;
	}

	public void setCurrentUserInfoResp(UserInfoResp currentUserInfoResp, Context context) {
		try {
			// An exception while building the log text, such as from a null user, is caught and
			// printed, so the cache calls below still run.
			LogUtil.info(getClass(), " setCurrentUserInfoResp " + currentUserInfoResp.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		CacheHelper.getInstance(context).insertCache(currentUserInfoResp);
		// Inserts the user, then marks it current with an always-true selection and an empty
		// argument array.
		CacheHelper.getInstance(context).setCurrentResp(currentUserInfoResp, " 1 = 1  ", new String[] {});
	}

	public void setUserInfoResp(UserInfoResp currentUserInfoResp) {
		// Sets only the field, while getCurrentUserInfoResp reads the cache instead.
		this.currentUserInfoResp = currentUserInfoResp;
	}

	public void setParentGroup(GrouplistResp parentGroup) {
		this.parentGroup = parentGroup;
	}

}
