/*
 * Shows the help screen by loading a bundled HTML asset into a WebView with JavaScript, zoom and a
 * transparent background. onCreate calls inits before loadurl because loadurl needs the WebView
 * found there.
 */
package com.zentalix.zb.supereye.v2;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;

public class HelpPage extends SuperTopTitleActivity {
	
	private static final String EMPTY_CONTENT = "        ";
	
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_page);
		this.onSetedContentViewCallBack();
		this.setTopShowText("帮助信息");
		 inits();
		this.loadurl(webView,"file:///android_asset/supereye_v2_help.html");
	}

	public void inits() {
		
		webView = (WebView)this.findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView .getSettings().setJavaScriptEnabled(true);
		webView .getSettings().setSupportZoom(true);
		webView .getSettings().setLightTouchEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**************************************************************************************Webview methods*******************************************************************************/
	
	public void loadurl(final WebView view,final String url){
		
		// Going through runOnUiThread keeps loadUrl on the UI thread even if loadurl is called
		// from another thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				view.loadUrl(url);
			}
		});
	}
	
}
