/*
 * Lets the user turn a specific server on or off and enter its address and port. The values are
 * read from the inherited settings store when the screen opens, and written back when submit is
 * pressed.
 */
package com.zentalix.zb.supereye.v2.cfg;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;

public class ConfigMedioServer extends SuperTopTitleActivity {

	/**
	 * The layout must already be set, or findViewById returns null. Keys that were never saved
	 * show as unchecked, a fixed default address and port 554.
	 */
	public void initFields4View() {
		this.submit = (Button) findViewById(R.id.submit);
		config_ABLE = (CheckBox) findViewById(R.id.config_able);
		config_IP = (EditText) findViewById(R.id.config_ip);
		config_PORT = (EditText) findViewById(R.id.config_port);
		config_ABLE.setChecked(settings.getBoolean("USER_CONFIG_SERVER", false));
		config_IP.setText(settings.getString("CONFIG_IP", "203.0.113.22"));
		config_PORT.setText(settings.getInt("CONFIG_PORT", 554) + "");

	}

	InputMethodManager inputMethodManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_medio_server);
		onSetedContentViewCallBack();

		setTopShowText("软件配置>>设置指定服务器");
		// Must run before regButtonListener, which uses the submit field that this call assigns.
		initFields4View();
		regButtonListener();
	}

	private CheckBox config_ABLE;
	private EditText config_IP;
	private EditText config_PORT;
	private Button submit;

	public void regButtonListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When unchecked, only the flag is written. The stored address and port stay and
				// show again the next time the screen opens.
				if (config_ABLE.isChecked()) {
					int port = 554;
					try {
						// Empty or non-numeric text makes parseInt throw. The exception is
						// swallowed and port keeps 554, so "abc" saves 554.
						port = Integer.parseInt(config_PORT.getText().toString());
					} catch (Exception e) {
					}

					settings.edit().putBoolean("USER_CONFIG_SERVER", true).putString("CONFIG_IP", config_IP.getText().toString()).putInt("CONFIG_PORT", port).commit();
				} else {
					settings.edit().putBoolean("USER_CONFIG_SERVER", false).commit();
				}
				showToolTipText("设置成功");
			}
		});
	}
}
