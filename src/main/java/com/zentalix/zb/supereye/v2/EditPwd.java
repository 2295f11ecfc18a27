/*
 * Activity that only inflates activity_edit_pwd and has no logic or state of its own.
 */
package com.zentalix.zb.supereye.v2;

import android.app.Activity;
import android.os.Bundle;

import com.zentalix.zb.supereye.gz.v2.R;

/**
 * 找回密码(功能尚未推出, 主页上的模块不可用).
 */
public class EditPwd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pwd);
	}
}
