/*
 * Blinks a view by switching its alpha between 0.3 and 1 every 500 ms on the main looper. run
 * reposts itself, so the loop continues until cancelFlash removes it and restores full opacity.
 */
package com.zentalix.zb.flash;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 让控件闪烁(每500毫秒明暗交替), 直到cancelFlash.
 */
public class FlashListener implements Runnable {

	private static final long INTERVAL = 500;

	private View view;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean dim = false;

	public FlashListener(View view) {
		this.view = view;
	}

	public void startFlash() {
		// Removing the callback first keeps repeated starts from stacking several loops.
		handler.removeCallbacks(this);
		handler.postDelayed(this, INTERVAL);
	}

	public void cancelFlash() {
		handler.removeCallbacks(this);
		dim = false;
		view.setAlpha(1f);
	}

	@Override
	public void run() {
		dim = !dim;
		view.setAlpha(dim ? 0.3f : 1f);
		handler.postDelayed(this, INTERVAL);
	}
}
