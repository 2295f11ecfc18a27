/*
 * Just the three View constructors, passed straight up.
 */
package com.livepoly.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the livepoly video renderer view used in the live-video layout. It draws nothing.
 */
public class LivepolyPlayer extends View {
	public LivepolyPlayer(Context context) {
		super(context);
	}

	public LivepolyPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LivepolyPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
