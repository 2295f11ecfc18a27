/*
 * Bitmap helpers: grayscale rendering, wrapping a Bitmap as a Drawable, and a blocking image
 * download memoised in a map owned by the caller.
 */
package com.zentalix.zb.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {

	/** 把图片画成灰度图 */
	public static Bitmap toGrayImage(Drawable drawable) {
		// Intrinsic sizes are -1 for drawables without a size, and createBitmap rejects sizes
		// below 1, so both dimensions clamp to 1.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap gray = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		// The filter and bounds stay on the passed drawable, so it keeps drawing gray afterwards.
		drawable.setColorFilter(new ColorMatrixColorFilter(cm));
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(gray));
		return gray;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		// The cast selects the BitmapDrawable(Resources, Bitmap) constructor.
		return new BitmapDrawable((Resources) null, bitmap);
	}

	/** 下载网络图片, 已下载过的从cache取. 失败返回null */
	public static Bitmap returnBitMap(String url, Map<String, Bitmap> cache) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		try {
			// Blocks on the network; on Android's main thread this throws, and the catch turns
			// that into null.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any non-200 reply returns null and caches nothing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// Only successfully decoded images are cached, so a failed URL is retried on the next
			// call.
			if (bitmap != null) {
				cache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			LogUtil.info(ImageUtil.class, "returnBitMap " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
