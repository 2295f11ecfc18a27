/*
 * Shows a WebView page chosen by the "type" extra of the launching intent: "about" and "help" each
 * set their own title text and load their own fixed page URL. onCreate first fills the version
 * label from the application label and PhoneUtil's version_name. inits() must run before loadurl
 * so that the webView field is set.
 */
package com.zentalix.zb.supereye.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentalix.rock.view.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.util.PhoneUtil;

public class AboutPage extends SuperTopTitleActivity {
	WebView webView;
	TextView version_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		// The extra must be present, and any value other than "about" or "help" leaves the title
		// and the WebView untouched because neither branch matches.
		String type = getIntent().getExtras().getString("type");
		regSuperTopTitleActivityListener();
		version_about = (TextView) findViewById(com.zentalix.zb.supereye.gz.v2.R.id.version_about);
		version_about.setText(getString(getApplication().getApplicationInfo().labelRes) + "  V"
				+ PhoneUtil.getVersion(this).get("version_name"));
		inits();
		Log.i("data", "type:" + type);
		if (type.equals("about")) {
			setTopShowText("软件信息");
			String urlstring = "http://portal.example/webclient/all_help_about/android_gz-supereye_about.html";
			loadurl(webView, urlstring);
		}
		if (type.equals("help")) {
			setTopShowText("操作帮助");
			String urlstring = "http://portal.example/webclient/all_help_about/android_gz-supereye_help.html";
			loadurl(webView, urlstring);
		}
	};

	public void inits() {
		// 取得webview对象，既要跳转的网页
		webView = (WebView) findViewById(com.zentalix.zb.supereye.gz.v2.R.id.web_about);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);

		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 取得焦点
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// 滚动条覆盖在内容上
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	// 加载
	public void loadurl(final WebView view, final String url) {
		// WebView must be called on the UI thread.
		runOnUiThread(new Runnable() {
			// runOnUiThread lets loadurl be called from any thread; called from onCreate, it runs
			// at once because that is already the UI thread.
			public void run() {
				view.loadUrl(url);
			}
		});
	}
}
