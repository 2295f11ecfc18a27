/*
 * Singleton that flags bad input by shaking a view sideways and then giving it focus. One shared
 * TranslateAnimation is built on first use.
 */
package com.zentalix.zb.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 标出输入有误的控件: 左右晃动并取得焦点.
 */
public class ShowErrorViewManager {

	private static ShowErrorViewManager instance;

	private Animation shake;

	public static ShowErrorViewManager getInstance() {
		if (instance == null) {
			instance = new ShowErrorViewManager();
		}
		return instance;
	}

	public void inits(Context ctx) {
		// The shift is 10dp converted to pixels, for example 20px at density 2;
		// CycleInterpolator(5) swings the view back and forth five times within 500 ms.
		float dx = 10 * ctx.getResources().getDisplayMetrics().density;
		shake = new TranslateAnimation(0, dx, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(5));
	}

	public void showErrorView(View view) {
		// Builds the animation from the view's own context if inits was never called.
		if (shake == null) {
			inits(view.getContext());
		}
		view.startAnimation(shake);
		view.requestFocus();
	}
}
