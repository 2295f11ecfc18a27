/*
 * Mutable holder for alert search criteria, with no validation; toString prints every field in one
 * line.
 */
package com.zentalix.zb.supereye.v2.vo;

/**
 * 报警查询条件: 设备(空为全部), 关键字, 开始和结束日期(yyyy-MM-dd), 条数.
 */
public class AlertSearchVo {

	private String deviceid;
	private String key;
	private String sdate;
	private String edate;
	/**
	 * count is an int, so an unset count reads as 0.
	 */
	private int count;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// Unset fields print as null, for example AlertSearchVo[deviceid=null, key=null,
		// sdate=null, edate=null, count=0].
		return "AlertSearchVo[deviceid=" + deviceid + ", key=" + key + ", sdate=" + sdate + ", edate=" + edate
				+ ", count=" + count + "]";
	}
}
