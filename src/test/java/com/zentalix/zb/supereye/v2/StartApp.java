package com.zentalix.zb.supereye.v2;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalix.zb.supereye.gz.v2.R;

import standin.NdispServer;

/**
 * The README's start command (not part of the test run): starts the stand-in servers, launches the
 * app from WellcomePage, logs in with the prefilled account and prints each screen reached.
 */
public class StartApp extends StandInTest {

	@Test
	public void start() throws Exception {
		// Fixed port 15554; it is stopped in finally even if a step fails.
		NdispServer ndisp = NdispServer.start(15554);
		try {
			System.out.println("stand-in platform on 127.0.0.1:" + platform.port() + ", NDISP on 127.0.0.1:15554");
			GdUnicomLoginPage login = launch();
			show(login);
			// No typing: the login uses the account already in the fields.
			login.findViewById(R.id.login_btn_login1).performClick();
			Intent home = next(login);
			show(Robolectric.buildActivity(HomePage.class, home).setup().get());
		} finally {
			ndisp.stop();
		}
	}

	private static void show(Activity activity) {
		// A condition that is already true idles the main looper once and returns.
		waitFor(() -> true);
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews with non-empty text are recorded, one per line in tree order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
