/*
 * Shown when the service is ending: it releases the application's resources, then after a short
 * delay restarts the application and opens GdUnicomLoginPage with every earlier activity cleared.
 * onCreate drives this, and logoutFromLoginPage schedules the jump through a worker thread and a
 * main-thread Handler.
 */
package com.zentalix.zb.supereye.v2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperActivity;
import com.zentalix.zb.util.IntentUtil;

/**
 * 广东联通濒临结束需要跳转的页面
 * 
 */
public class GdUnicomExitPage extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_page);
		// A failure while releasing resources is only printed, so the page still goes on to the
		// login jump.
		try {
			getApp().destroyApplication();
			info("返回时释放资源 成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both branches call logoutFromLoginPage, so missing extras only decide which path makes
		// the call.
		try {
			getIntent().getExtras().getString("from");
			logoutFromLoginPage();
		} catch (Exception e) {
			logoutFromLoginPage();
		}
	}

	/**
	 * 清除所有目前的Activit，并跳转到登录页面
	 */
	public void logoutFromLoginPage() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 清除所有目前的Activit，并跳转到登录页面
				getApp().startApplication();
				IntentUtil.switchIntentClearAllActivityCache(
						GdUnicomExitPage.this, GdUnicomLoginPage.class);
			}

		};
		Thread t = new Thread(new GotoLauncher(handler));
		t.start();
	}

	class GotoLauncher implements Runnable {
		Handler handler;

		public GotoLauncher(Handler handler) {
			this.handler = handler;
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
