/*
 * One row of the flattened device tree: either a group or a device, linked to its parent by
 * parentID and indented by level. The expand and isclicked UI flags start false, and showable
 * starts at 0.
 */
package com.zentalix.zb.supereye.adapter.model;

import com.zentalix.zb.http.vo.DevicelistResp;

/**
 * 设备树中的一行: 分组(type "group")或设备(type "device"), level为层级(顶层为1).
 */
public class GroupModel {

	private String id;
	/**
	 * Set-only; this class has no getter for the parent id.
	 */
	private String parentID;
	private String groupName;
	private String type;
	private int level;
	private boolean expand;
	/** 分组名已加上设备数 */
	private boolean isclicked;
	/** 设备状态(2, 3, 4为欠费停机) */
	private int showable;
	/**
	 * Stays null until setResp is called; nothing here ties it to the row's type.
	 */
	private DevicelistResp resp;

	/**
	 * The accessor pair is spelled getID/setID, not getId.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isIsclicked() {
		return isclicked;
	}

	public void setIsclicked(boolean isclicked) {
		this.isclicked = isclicked;
	}

	public int getShowable() {
		return showable;
	}

	public void setShowable(int showable) {
		this.showable = showable;
	}

	public DevicelistResp getResp() {
		return resp;
	}

	public void setResp(DevicelistResp resp) {
		this.resp = resp;
	}
}
