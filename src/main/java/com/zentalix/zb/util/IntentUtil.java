/*
 * Starts Activities by class, optionally with extras or after clearing the whole task.
 */
package com.zentalix.zb.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转.
 */
public class IntentUtil {

	public static void switchIntent(Context ctx, Class<?> cls) {
		switchIntent(ctx, cls, null);
	}

	public static void switchIntent(Context ctx, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(ctx, cls);
		// A null bundle simply means the Intent carries no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		ctx.startActivity(intent);
	}

	/** 清除所有Activity后跳转, from为调用者的类名 */
	public static void switchIntentClearAllActivityCache(Context ctx, Class<?> cls) {
		Bundle bundle = new Bundle();
		// Lets the target read "from", the caller's full class name.
		bundle.putString("from", ctx.getClass().getName());
		switchIntentClearAllActivityCache(ctx, cls, bundle);
	}

	public static void switchIntentClearAllActivityCache(Context ctx, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(ctx, cls);
		intent.putExtras(bundle);
		// CLEAR_TASK needs NEW_TASK; together they finish every Activity in the task, so the
		// target is left as the only one and Back leaves the app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
	}
}
