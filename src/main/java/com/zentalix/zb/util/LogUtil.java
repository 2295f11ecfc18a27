/*
 * Thin wrappers over Log that use the given class's full name as the tag.
 */
package com.zentalix.zb.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志工具: 以调用类的名称作为TAG.
 */
public class LogUtil {

	public static void info(Class<?> cls, Object msg) {
		// String.valueOf turns a null msg into "null" instead of failing.
		Log.i(cls.getName(), String.valueOf(msg));
	}

	public static void debug(Class<?> cls, Object msg) {
		Log.d(cls.getName(), String.valueOf(msg));
	}

	/** 记录日志并弹出提示 */
	public static void logByToolTipText(Context ctx, String msg) {
		info(ctx.getClass(), msg);
		// Toast needs a Looper thread, normally the main thread.
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
