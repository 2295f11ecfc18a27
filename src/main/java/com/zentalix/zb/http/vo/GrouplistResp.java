/*
 * Reply row for grouplist describing one device group; only id and name can be read back, while
 * describe and type are set-only.
 */
package com.zentalix.zb.http.vo;

/**
 * 设备分组(grouplist). 下级组的id为上级组的id加两位.
 */
public class GrouplistResp extends Resp {

	private String id;
	private String name;
	private String describe;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setType(int type) {
		this.type = type;
	}
}
