/*
 * Releases the application's resources through getApp().destroyApplication, then on a background
 * thread waits 300 ms and posts to a Handler that opens WellcomePage with the activity stack
 * cleared. Both the try and the catch path call logoutFromLoginPage.
 */
package com.zentalix.zb.supereye.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperActivity;
import com.zentalix.zb.util.IntentUtil;

/**
 * 程序退出页面
 */
public class ExitPage extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_page);
		try {
			getApp().destroyApplication();
			info("返回时释放资源 成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// The value is read and discarded, and a missing extras bundle throws into the catch.
			getIntent().getExtras().getString("from");
			logoutFromLoginPage();
		}catch(Exception e){
			logoutFromLoginPage();
		}
	}
	public void logoutFromLoginPage(){
		// Built on the UI thread, so the page switch runs there once GotoLauncher posts.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				IntentUtil.switchIntentClearAllActivityCache(ExitPage.this, WellcomePage.class);
			}
		};
		Thread t = new Thread(new GotoLauncher(handler));
		t.start();
	}
	class GotoLauncher implements Runnable{
		Handler handler;
		public GotoLauncher(Handler _handler){
			handler = _handler;
		}
		@Override
		public void run() {
			try {
				Thread.sleep(300);
				handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
