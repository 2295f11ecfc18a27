/*
 * Launch screen. If it was started with a "from" extra equal to ExitPage's class name, it closes
 * at once. Otherwise it starts the application's services, picks a welcome image by the app's
 * label and sends a statistics URL through a WebView. It then asks PhoneUtil for the app's base
 * info. The callback either ends the process when told the app is offline, or stores the base info
 * and opens the login page, passing this class's name as "from". The back key is swallowed on its
 * first press.
 */
package com.zentalix.zb.supereye.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentalix.zb.defaulted.callback.GetAppIdCallBack;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.vo.AppIdDefaulValue;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperActivity;
import com.zentalix.zb.util.PhoneUtil;

public class WellcomePage extends SuperActivity {
	
	private RelativeLayout wellcome_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/** 从退出页面启动时直接关闭 **/
		try {
			// A normal launch has no extras or no "from" key. The resulting exception is caught
			// and the screen continues.
			String from=getIntent().getExtras().getString("from");
			if(from.equalsIgnoreCase(ExitPage.class.getName())){
				finish();
				return;
			}
		} catch (Exception e) {}
		
		setContentView(R.layout.activity_wellcome_page);
		wellcome_parent=(RelativeLayout) findViewById(R.id.login_pop_parent);
		
		// Runs before initsServerInfo, so HttpServices is started and the managers are set up
		// before any request.
		getApp().startApplication();
		initsLogInfo();
		
		ImageView wellcome_log = (ImageView) findViewById(R.id.wellcome_log);
		// Compares the app label's text with fixed names. The first five matches set the logo
		// ImageView's background, and the two first names share one drawable. The later matches
		// set the parent layout's background instead. An unmatched label leaves the layout's own
		// images.
		if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼")){
			wellcome_log.setBackgroundResource(R.drawable.gd_wellcome_bg);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("联通神眼HD")){
			wellcome_log.setBackgroundResource(R.drawable.gd_wellcome_bg);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("沃神眼")){
			wellcome_log.setBackgroundResource(R.drawable.hn_wellcome_bg);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("贵州超眼")){
			wellcome_log.setBackgroundResource(R.drawable.gz_wellcome_bg);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("视频监控")){
			wellcome_log.setBackgroundResource(R.drawable.spjc_wellcome_log);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("拓普生3G监控")){
			wellcome_parent.setBackgroundResource(R.drawable.tps_wellcome_log);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("福建神眼")){
			wellcome_parent.setBackgroundResource(R.drawable.fj_wellcome_log);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("天下数码")){
			wellcome_parent.setBackgroundResource(R.drawable.txsm_wellcome_log);
		}else if(getString(getApp().getApplicationInfo().labelRes).equals("同方泰德云视频")){
			wellcome_parent.setBackgroundResource(R.drawable.tftd_wellcome_log);
		}else if (getString(getApp().getApplicationInfo().labelRes).equals("视联天下")){
			wellcome_parent.setBackgroundResource(R.drawable.sltx_wellcome_log);
		}else if (getString(getApp().getApplicationInfo().labelRes).equals("天威天眼")){
			wellcome_parent.setBackgroundResource(R.drawable.twty_wellcome_log);
		}
		
		//发送用户登录统计的URL
		HttpClient.getInstance().sendSumUrl(getResources().getString(R.string.sumUrl),(WebView) findViewById(R.id.webview_wellcome));	
		
		initsServerInfo();
	}
	private void initsLogInfo() {
		
	}
	public void initsServerInfo() {
		
		
		// Each setter receives a resource id, not its text; the app name is the label resource id.
		AppIdDefaulValue defaulValue=new AppIdDefaulValue();
		defaulValue.setDefault_app_id(R.string.default_app_id);
		defaulValue.setDefault_app_name(getApplication().getApplicationInfo().labelRes);
		defaulValue.setDefault_app_url(R.string.default_app_url);
		defaulValue.setDefault_bop_ip(R.string.default_bop_ip);
		defaulValue.setDefault_bop_port(R.string.default_bop_port);
		defaulValue.setDefault_ice_url(R.string.default_ice_url);
		defaulValue.setDefault_submit_url(R.string.default_submit_url);
		defaulValue.setDefault_app_operators(R.string.default_app_operators);
		defaulValue.setDefault_app_province(R.string.default_app_province);
		
		
		// The callback's second argument selects the branch. Only 0 is treated as offline; any
		// other value proceeds to login.
		PhoneUtil.setApplicationId(this, settings, defaulValue, new GetAppIdCallBack() {
			@Override
			public void callback(GetbaseinfoResp baseinfo,
					int offlineOrOnline) {
				if(offlineOrOnline==0){
					//离线不能启动，提示
					showAlertDialog("此应用程序现已停止使用.");
					// finish followed by System.exit(0) ends the whole process right after the
					// alert is requested.
					finish();
					System.exit(0);
				}else {
					// Stored before the login page starts, so later pages can read it through
					// getBaseinfo.
					getApp().setBaseinfo(baseinfo);
					
					Intent intent=new Intent();
					intent.setClass(WellcomePage.this, GdUnicomLoginPage.class);
					Bundle b = new Bundle();
					// Marks this screen as the origin for the login page.
					b.putString("from", WellcomePage.class.getName());
					intent.putExtras(b);
					
					startActivity(intent);
				}
			}
		});
		
	}
	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		    // Only the first back press, with repeat count 0, is consumed; repeat events of a held
		    // key go to the default handling.
		    if (event.getRepeatCount() == 0) {
		        return true;
		    }
		}
		return super.onKeyDown(keyCode, event);
	}
}
