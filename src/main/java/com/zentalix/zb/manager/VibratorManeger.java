/*
 * Singleton wrapper around the system Vibrator with an on/off switch; the service is fetched on
 * the first vibration.
 */
package com.zentalix.zb.manager;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提示, 可开关.
 */
public class VibratorManeger {

	private static VibratorManeger instance;

	private Vibrator vibrator;
	private boolean vibratorAble = true;

	public static VibratorManeger getInstance() {
		if (instance == null) {
			instance = new VibratorManeger();
		}
		return instance;
	}

	public void inits(Context ctx) {
		// Uses the application context, so the cached service holds no reference to an Activity.
		vibrator = (Vibrator) ctx.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setVibratorAble(boolean vibratorAble) {
		this.vibratorAble = vibratorAble;
	}

	/** 短震一下 */
	public void vibratorExecute(Context ctx) {
		if (vibratorAble) {
			if (vibrator == null) {
				inits(ctx);
			}
			// Always a fixed 200 ms pulse; when switched off, nothing is fetched or played.
			vibrator.vibrate(200);
		}
	}
}
