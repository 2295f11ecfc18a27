/*
 * Shows one alert's details passed in the launching intent: text fields, an image resource for the
 * alert mode and an optional photo. A photo URL ending in .jpg is normalized, then a
 * GetImageThread fetches it as a bitmap off the UI thread and reports back through a Handler. Only
 * on success does the WebView load the same URL; otherwise the photo label shows placeholder text.
 * initField4Views must run before initFieldValues, because the latter writes into the views the
 * former looks up.
 */
package com.zentalix.zb.supereye.v2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.abs.SuperTopTitleActivity;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;
import com.zentalix.zb.util.ImageUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertDetailInfoPage extends SuperTopTitleActivity {

	private TextView text_deviceid;
	private TextView text_deviceosd;
	private TextView text_alertmodle;
	private TextView text_alerttype;
	private TextView text_alertphoto;
	private TextView text_alerttime;
	private ImageView ImageView1;

	private WebView webview_alertphoto;

	public List<HashMap<String, Object>> alertDatas = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_alert_detail_page);
		onSetedContentViewCallBack();
		setTopShowText("报警详细信息");

		initField4Views();
		initFieldValues();
	}

	private void initField4Views() {
		text_deviceid = (TextView) findViewById(R.id.text_deviceid);
		text_deviceosd = (TextView) findViewById(R.id.text_deviceosd);
		text_alertmodle = (TextView) findViewById(R.id.text_alertmodle);
		text_alerttype = (TextView) findViewById(R.id.text_alerttype);
		text_alertphoto = (TextView) findViewById(R.id.text_alertphoto);
		text_alerttime = (TextView) findViewById(R.id.text_alerttime);
		ImageView1 = (ImageView) findViewById(R.id.ImageView1);
		webview_alertphoto = (WebView) findViewById(R.id.webview_alertphoto);
		webview_alertphoto.getSettings().setJavaScriptEnabled(true);
		webview_alertphoto.getSettings().setBuiltInZoomControls(true);
		// 设置可以支持缩放
		webview_alertphoto.getSettings().setSupportZoom(true);
		// 取得焦点
		webview_alertphoto.getSettings().setLightTouchEnabled(true);
		webview_alertphoto.getSettings().setSupportMultipleWindows(true);
		// 背景设置透明
		webview_alertphoto.setBackgroundColor(Color.TRANSPARENT);
		// 滚动条覆盖在内容上
		webview_alertphoto
				.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	private void initFieldValues() {

		int imgId = this.getIntent().getIntExtra("alertmodleImg",
				R.drawable.alertdetaiilinfo);
		ImageView1.setImageResource(imgId);

		String deviceid = this.getIntent().getStringExtra("device_id");
		String deviceosd = this.getIntent().getStringExtra("device_osd");
		String alertmodle = this.getIntent().getStringExtra("alertmodle");
		String alerttype = this.getIntent().getStringExtra("alerttype");
		String alerttime = this.getIntent().getStringExtra("alerttime");
		String url = this.getIntent().getStringExtra("url");

		text_deviceid.setText(deviceid);
		text_deviceosd.setText(deviceosd);
		text_alertmodle.setText(alertmodle);
		text_alerttype.setText(alerttype);
		text_alerttime.setText(alerttime);

		// A missing url becomes empty, so the endsWith check below fails and the placeholder text
		// is shown instead of an exception being thrown.
		if (url == null) {
			url = "";
		}

		if (!url.endsWith(".jpg")) { // 只处理jpg图片
			text_alertphoto.setText("无");
		} else {
			// 不是http://开头的位置按/home/photofile/路径转换为照片地址
			if (!url.startsWith("http://")) {
				// The first "/home/photofile/".length() characters are dropped without checking
				// that the prefix is present, and the rest is appended to the photo base URL. For
				// example, "/home/photofile/a/b.jpg" becomes the base followed by "a/b.jpg".
				url = "http://photos.example/photo/"
						+ url.substring("/home/photofile/".length());
			}

			// Stored in a field so the handler below can load it after the thread reports back.
			this.photoUrl = url;
			LogUtil.info(this.getClass(), url);
			// The Handler is created here on the UI thread, so handleMessage runs there and may
			// touch the views. msg.what is -1 when no bitmap came back and 1 otherwise.
			GetImageThread t = new GetImageThread(url, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what <= 0) {
						text_alertphoto.setText("无");
					} else {
						webview_alertphoto.loadUrl(photoUrl);
					}
				}
			});
			t.start();
		}
	}

	String photoUrl;
	// 加载图片
	Bitmap bm;

	class GetImageThread extends Thread {
		String url;
		Handler handler;

		GetImageThread(String url, Handler handler) {
			this.url = url;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Runs on the worker thread. ImageUtil.returnBitMap is given the shared bitmap cache
			// from UserDataStatus, and the result is kept in the outer bm field, whose null test
			// picks the message sent.
			bm = ImageUtil.returnBitMap(url, UserDataStatus.getInstance()
					.getCacheBitmaps());
			if (bm == null) {
				handler.sendEmptyMessage(-1);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

}
