/*
 * Messages run on the main thread.
 */
package com.zentalix.rock.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the rock library's player callback: a Handler on the main looper to which the
 * player posts its messages (what = 200: the stream server can't be reached).
 */
public class CallBack extends Handler {
	public CallBack() {
		super(Looper.getMainLooper());
	}
}
