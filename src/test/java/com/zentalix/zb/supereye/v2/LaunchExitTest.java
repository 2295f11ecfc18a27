package com.zentalix.zb.supereye.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.supereye.gz.v2.R;

/** Launch and exit. */
public class LaunchExitTest extends StandInTest {

	@Test
	public void launchResolvesBaseInfoAndOpensLogin() {
		WellcomePage page = Robolectric.buildActivity(WellcomePage.class).setup().get();
		assertEquals("http://portal.example/sum.do",
				shadowOf((WebView) page.findViewById(R.id.webview_wellcome)).getLastLoadedUrl());
		Intent intent = next(page);
		assertEquals(GdUnicomLoginPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(WellcomePage.class.getName(), intent.getStringExtra("from"));
		// The resolved mobile URL is persisted in settings as well as held in base info.
		assertEquals("http://platform.example:8080/mobile.do", app().getSettings().getString("K_MOBILE_URL", null));
		assertEquals("http://platform.example:8080/submit.do", app().getBaseinfo().getSubmitUrl());
	}

	/**
	 * Writes straight to the SETTING_Infos preferences before any activity is built, so the next
	 * launch reads the value on startup.
	 */
	private static void setting(String key, String value) {
		app().getSharedPreferences("SETTING_Infos", 0).edit().putString(key, value).commit();
	}

	@Test
	public void launchWithTheOtherApplicationIdUsesItsUrl() {
		setting("K_APP_ID", "GZ002");
		launch();
		assertEquals("http://platform2.example:8080/mobile.do", app().getBaseinfo().getMobileUrl());
	}

	@Test
	public void withdrawnApplicationStopsAndExits() {
		setting("K_APP_ID", "GZ999");
		SecurityManager before = System.getSecurityManager();
		// All other permission checks pass; only exit is turned into an exception carrying its
		// status, so exit 0 can be asserted instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		ActivityController<WellcomePage> page = Robolectric.buildActivity(WellcomePage.class);
		try {
			page.setup();
			// Pumps the looper until exit throws; if it never does, waitFor fails after 10 s with
			// an AssertionError, which this catch does not take.
			waitFor(() -> false);
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run under the previous manager.
			System.setSecurityManager(before);
		}
		// The page finishes and its alert dialog is still the latest one after the exit attempt.
		assertTrue(page.get().isFinishing());
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("此应用程序现已停止使用.", message.getText().toString());
	}

	@Test
	public void platformDownStillReachesLoginOnDefaults() throws Exception {
		// Stopping the shared server makes the base-info request fail.
		platform.stop();
		try {
			assertNotNull(launch());
			assertEquals("http://platform.example:8080/mobile.do", app().getBaseinfo().getMobileUrl());
			// Nothing is persisted when the request fails: settings stay empty while base info
			// keeps its defaults.
			assertEquals(null, app().getSettings().getString("K_MOBILE_URL", null));
		} finally {
			// startPlatform starts a new server on a free port and repoints the proxy properties,
			// so later tests reach it.
			startPlatform();
		}
	}

	@Test
	public void exitStopsServicesAndRestartsLauncherWhichFinishes() throws Exception {
		launch();
		// Marks offline so that the exit page's reset to 0 can be seen.
		app().setOffline(1);
		ExitPage exit = Robolectric.buildActivity(ExitPage.class).setup().get();
		assertEquals(0, app().getOffline());
		Intent intent = next(exit);
		assertEquals(WellcomePage.class.getName(), intent.getComponent().getClassName());
		// Masking checks that CLEAR_TASK is set whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Built with the exit page's intent, the welcome page finishes itself.
		assertTrue(Robolectric.buildActivity(WellcomePage.class, intent).setup().get().isFinishing());
		// the worker is gone: a queued task stays queued
		HttpServices.getInstance().tasksQueues.put(new Task());
		Thread.sleep(100);
		assertEquals(1, HttpServices.getInstance().tasksQueues.size());
		// Emptied so the bare task is not left for the worker that the @After drain restarts.
		HttpServices.getInstance().tasksQueues.clear();
	}

	@Test
	public void gdUnicomExitLandsOnLogin() {
		launch();
		Intent intent = next(Robolectric.buildActivity(GdUnicomExitPage.class).setup().get());
		assertEquals(GdUnicomLoginPage.class.getName(), intent.getComponent().getClassName());
		// the services run again: a right account logs in
		GdUnicomLoginPage page = Robolectric.buildActivity(GdUnicomLoginPage.class, intent).setup().get();
		assertEquals(HomePage.class.getName(), loginOn(page, "13800000001", "123456").getComponent().getClassName());
	}
}
