/*
 * Activity that shows a single page in a WebView, loaded from the "url" string extra of its
 * launching Intent.
 */
package com.zentalix.zb.supereye.v2;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalix.zb.supereye.gz.v2.R;

/**
 * 在WebView中打开extra "url"(如充值的支付页面).
 */
public class ShowWeb extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showweb);
		WebView webView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled for every page loaded in this view.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面中的链接也在本页面打开
		webView.setWebViewClient(new WebViewClient());
		// Callers must supply the "url" extra, because getStringExtra returns null without it.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
