/*
 * Holds nine int resource ids for default application settings, each set through its setter. Only
 * the app id, name, url and submit url have getters; the rest have setters only.
 */
package com.zentalix.zb.defaulted.vo;

/**
 * 应用的默认基本信息, 每项为资源id(R.string.*或labelRes).
 */
public class AppIdDefaulValue {

	/**
	 * Each field is 0 until set, and Android never assigns 0 as a resource id, so looking up an
	 * unset value fails.
	 */
	private int default_app_id;
	private int default_app_name;
	private int default_app_url;
	private int default_bop_ip;
	private int default_bop_port;
	private int default_ice_url;
	private int default_submit_url;
	private int default_app_operators;
	private int default_app_province;

	public int getDefault_app_id() {
		return default_app_id;
	}

	public void setDefault_app_id(int default_app_id) {
		this.default_app_id = default_app_id;
	}

	public int getDefault_app_name() {
		return default_app_name;
	}

	public void setDefault_app_name(int default_app_name) {
		this.default_app_name = default_app_name;
	}

	public int getDefault_app_url() {
		return default_app_url;
	}

	public void setDefault_app_url(int default_app_url) {
		this.default_app_url = default_app_url;
	}

	public void setDefault_bop_ip(int default_bop_ip) {
		this.default_bop_ip = default_bop_ip;
	}

	public void setDefault_bop_port(int default_bop_port) {
		this.default_bop_port = default_bop_port;
	}

	public void setDefault_ice_url(int default_ice_url) {
		this.default_ice_url = default_ice_url;
	}

	public int getDefault_submit_url() {
		return default_submit_url;
	}

	public void setDefault_submit_url(int default_submit_url) {
		this.default_submit_url = default_submit_url;
	}

	public void setDefault_app_operators(int default_app_operators) {
		this.default_app_operators = default_app_operators;
	}

	public void setDefault_app_province(int default_app_province) {
		this.default_app_province = default_app_province;
	}
}
