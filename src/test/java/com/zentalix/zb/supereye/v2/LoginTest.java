package com.zentalix.zb.supereye.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentalix.zb.common.sqllite.DBUtil;
import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.cfg.ConfigAppId;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

/** Login screens, saved accounts, offline entry, login menu, application id. */
public class LoginTest extends StandInTest {

	private static final String USER = "13800000001", PWD = "123456";

	/**
	 * Seeds a saved account; LASTTIME uses the yyyy-MM-dd HH:mm:ss text that the pages sort and
	 * compare on.
	 */
	private static void save(String account, String pwd, String time) {
		ContentValues cv = new ContentValues();
		cv.put("ACCOUNT", account);
		cv.put("PASSWORD", pwd);
		cv.put("LASTTIME", time);
		DBUtil.bopDB(app()).insert("USERLOGIN", cv);
	}

	/**
	 * The tests treat a null result as no saved row for that account.
	 */
	private static Map<String, Object> saved(String account) {
		return DBUtil.bopDB(app()).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ?", new String[] { account });
	}

	/**
	 * Skips a ProgressDialog so that it is not taken for the message dialog; gives up after
	 * waitFor's 10 s deadline.
	 */
	private static String dialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Opens the saved-accounts popup; checks its height (rows * 42 scaled by densityDpi/160, + 24). */
	private static ListView popup(Activity page, int rows, int dpi) {
		// The popup window is found through the application shadow, not the page.
		page.findViewById(R.id.showuserloginButton).performClick();
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		// Examples: 2 rows at 240 dpi give (int)(2*42*1.5)+24 = 150; 2 rows at 160 dpi give 84+24
		// = 108.
		assertEquals((int) (rows * 42 * (dpi / 160.0)) + 24, w.getHeight());
		ListView list = w.getContentView().findViewById(R.id.userlogin_list);
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	/** Clicks the flashing login_option, then the menu item; returns the intent it starts. */
	private static Intent menu(Activity page, String title) {
		page.findViewById(R.id.login_option).performClick();
		// Idling lets the menu window attach before its views are searched.
		shadowOf(Looper.getMainLooper()).idle();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		// The menu sits in its own window, not in the page's view tree, so every window root is
		// searched.
		for (String n : wm.getViewRootNames()) {
			View item = find(wm.getRootView(n), title);
			if (item != null) {
				item.performClick();
				return shadowOf(page).getNextStartedActivity();
			}
		}
		// Reached when no window holds a title view with that text.
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * Depth-first search in child order for a TextView whose id is android.R.id.title and whose
	 * text equals title; returns the first match or null.
	 */
	private static View find(View v, String title) {
		if (v instanceof TextView && v.getId() == android.R.id.title && title.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), title);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row with a null convertView, so clicks on it reach the adapter's
		// listeners for that position without a laid-out list.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		GdUnicomLoginPage page = launch();
		CheckBox music = page.findViewById(R.id.music_btn_check);
		// Both sound and vibration are on by default.
		assertTrue(music.isChecked() && ((CheckBox) page.findViewById(R.id.vibrator_btn_check)).isChecked());
		// Turns sound off so the empty-account refusal plays no error sound; it is turned back on
		// before the next click.
		music.performClick();
		sounds().clearPlayed();
		type(page, R.id.login_edit_account, "");
		page.findViewById(R.id.login_btn_login1).performClick();
		assertTrue(!sounds().wasResourcePlayed(R.raw.error));
		music.performClick();
		page.findViewById(R.id.login_btn_login1).performClick();
		assertEquals("用户帐号不能为空!", ShadowToast.getTextOfLatestToast());
		// Each refusal vibrates for 200 ms and animates the empty field.
		assertEquals(200, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(page.findViewById(R.id.login_edit_account).getAnimation() != null);
		assertTrue(sounds().wasResourcePlayed(R.raw.error));
		type(page, R.id.login_edit_account, USER);
		type(page, R.id.login_edit_pwd, "");
		page.findViewById(R.id.login_btn_login1).performClick();
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.login_edit_pwd).getAnimation() != null);
		type(page, R.id.login_edit_pwd, "bad");
		page.findViewById(R.id.login_btn_login1).performClick();
		// A wrong password gets the platform's 401 message, no logged-in user and no saved row.
		assertEquals(XmlStatus.map.get(401), dialog());
		assertNull(app().getLoginUser());
		assertNull(saved(USER));
	}

	@Test
	public void rightPasswordLogsInRemembersReportsAndOpensHome() throws Exception {
		platform.reports().clear();
		GdUnicomLoginPage page = launch();
		sounds().clearPlayed();
		Intent home = loginOn(page, USER, PWD);
		assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
		assertEquals(GdUnicomLoginPage.class.getName(), home.getStringExtra("from"));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(sounds().wasResourcePlayed(R.raw.login));
		assertEquals(USER, app().getLoginUser().getUsername());
		assertEquals(PWD, app().getLoginUser().getPassword());
		assertEquals(PWD, saved(USER).get("PASSWORD"));
		// The report and the user info arrive from worker threads, so both are awaited.
		waitFor(() -> platform.reports().size() == 1 && UserDataStatus.getInstance().getCurrentUserInfoResp(app()) != null);
		assertEquals("张明", UserDataStatus.getInstance().getCurrentUserInfoResp(app()).getName());
		Map<String, String> report = platform.reports().get(0);
		assertEquals(USER, report.get("account"));
		String uuid = app().getSettings().getString("IMSI_NUMBER", "");
		// Without phone-state permission a generated UUID is stored as the IMSI; its text form is
		// 36 characters (32 hex digits and 4 hyphens).
		assertEquals(36, uuid.length());
		assertEquals(uuid, report.get("imsi"));
	}

	@Test
	public void rememberUpdatesTheRowForgetDeletesItAndTheImsiIsReported() {
		platform.reports().clear();
		// With the permission granted, the subscriber id is reported instead of a generated value.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app().getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		save(USER, "old", "2012-01-01 10:00:00");
		GdUnicomLoginPage page = launch();
		loginOn(page, USER, PWD);
		assertEquals(PWD, saved(USER).get("PASSWORD"));
		// Logging in with "remember" on updates the existing row: new password and a fresh
		// LASTTIME.
		assertNotEquals("2012-01-01 10:00:00", saved(USER).get("LASTTIME"));
		// A new page is built because the first one has already navigated to home.
		page = Robolectric.buildActivity(GdUnicomLoginPage.class).setup().get();
		((CheckBox) page.findViewById(R.id.saveme_btn_check)).setChecked(false);
		loginOn(page, USER, PWD);
		assertNull(saved(USER));
		// One report per login, so the second login's report is at index 1.
		waitFor(() -> platform.reports().size() == 2);
		assertEquals("460001234567890", platform.reports().get(1).get("imsi"));
	}

	@Test
	public void trialCheckboxLogsInAsTheTrialAccountOnBothScreens() {
		save(USER, PWD, "2012-01-01 10:00:00");
		GdUnicomLoginPage page = launch();
		((CheckBox) page.findViewById(R.id.login_youke_login)).setChecked(true);
		assertEquals("888888", text(page, R.id.login_edit_account));
		assertEquals("666666", text(page, R.id.login_edit_pwd));
		page.findViewById(R.id.login_btn_login1).performClick();
		assertEquals("使用体验帐号登陆!", ShadowToast.getTextOfLatestToast());
		next(page);
		assertEquals("888888", app().getLoginUser().getUsername());
		LoginPage second = Robolectric.buildActivity(LoginPage.class).setup().get();
		// A typed account is overwritten too.
		type(second, R.id.login_edit_account, USER);
		((CheckBox) second.findViewById(R.id.login_youke_login)).setChecked(true);
		assertEquals("888888", text(second, R.id.login_edit_account));
		second.findViewById(R.id.login_btn_login1).performClick();
		assertEquals("使用体验帐号登陆!", ShadowToast.getTextOfLatestToast());
		next(second);
		assertEquals("888888", app().getLoginUser().getUsername());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void savedAccountsPopupListsPicksAndDeletes() {
		save("u-old", "p-old", "2012-01-01 10:00:00");
		save("u-new", "p-new", "2012-02-01 10:00:00");
		GdUnicomLoginPage page = launch();
		// The row with the latest LASTTIME (u-new, February) is prefilled.
		assertEquals("u-new", text(page, R.id.login_edit_account));
		assertEquals("p-new", text(page, R.id.login_edit_pwd));
		ListView list = popup(page, 2, 240);
		// Rows run newest first, so u-old is at index 1.
		assertEquals("u-old", ((TextView) row(list, 1).findViewById(R.id.ItemTextAccount)).getText().toString());
		list.performItemClick(null, 1, 1);
		assertEquals("u-old", text(page, R.id.login_edit_account));
		assertEquals("p-old", text(page, R.id.login_edit_pwd));
		// Picking a row fills both fields and closes the popup.
		assertTrue(!shadowOf(app()).getLatestPopupWindow().isShowing());
		list = popup(page, 2, 240);
		row(list, 1).findViewById(R.id.ItemDeleteImage).performClick();
		assertNull(saved("u-old"));
		assertEquals(1, list.getAdapter().getCount());
		// One row at hdpi: (int)(42*1.5)+24 = 87, so the open popup shrinks after the delete.
		assertEquals((int) (42 * 1.5) + 24, shadowOf(app()).getLatestPopupWindow().getHeight());
		// The fields are cleared because they held the deleted u-old; the second-screen test shows
		// they are kept when another account is shown.
		assertEquals("", text(page, R.id.login_edit_account));
		assertEquals("", text(page, R.id.login_edit_pwd));
		assertEquals(1, page.getDbLoginedUserList().size());
	}

	/**
	 * Returns whether offline entry was allowed when the only saved login has the given LASTTIME.
	 */
	private static boolean offlineEntry(LocalDateTime last) {
		// Empties USERLOGIN so that this call's row is the only one.
		DBUtil.bopDB(app()).execSql("DELETE FROM USERLOGIN", new Object[0]);
		save(USER, PWD, last.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		GdUnicomLoginPage page = Robolectric.buildActivity(GdUnicomLoginPage.class).setup().get();
		page.findViewById(R.id.adsl_btn_login_press).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		// A started activity must go together with offline mode 1, and a refusal with 0.
		assertEquals(home != null, app().getOffline() == 1);
		// Reset so the next call starts online.
		app().setOffline(0);
		return home != null;
	}

	@Test
	public void adslButtonEntersOfflineWithTheCachedData() throws Exception {
		// A stored ADSL_ACCOUNT makes the page show the bound labels.
		app().getSharedPreferences("SETTING_Infos", 0).edit().putString("ADSL_ACCOUNT", "gz-adsl-0001").commit();
		// A normal login first, so user info is cached for the offline entry.
		login(USER, PWD);
		waitFor(() -> UserDataStatus.getInstance().getCurrentUserInfoResp(app()) != null);
		GdUnicomLoginPage page = Robolectric.buildActivity(GdUnicomLoginPage.class).setup().get();
		assertEquals("宽带帐号登录(已绑定)", text(page, R.id.adsl_btn_login_press));
		assertEquals("已绑定宽带帐号(gz-adsl-0001),多次登陆可积计积分.", text(page, R.id.adsl_btn_login));
		sounds().clearPlayed();
		page.findViewById(R.id.adsl_btn_login_press).performClick();
		Intent home = next(page);
		assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
		assertEquals(1, app().getOffline());
		assertTrue(sounds().wasResourcePlayed(R.raw.login));
		// Home built in offline mode still shows the cached user info.
		Robolectric.buildActivity(HomePage.class, home).setup();
		assertEquals("张明", UserDataStatus.getInstance().getCurrentUserInfoResp(app()).getName());
	}

	@Test
	public void offlineEntryNeedsALoginWithinThreeDays() {
		GdUnicomLoginPage page = launch();
		// Without ADSL_ACCOUNT the page shows the unbound label.
		assertEquals("暂未绑定宽带帐号.", text(page, R.id.adsl_btn_login));
		LocalDateTime now = LocalDateTime.now();
		assertTrue(offlineEntry(now));
		// Today and 3 days back are both accepted.
		assertTrue(offlineEntry(now.minusDays(3)));
		// the rule compares the day of the month only: 4 days back is refused within one month
		LocalDateTime old = now.minusDays(4);
		// Example: on the 20th, 4 days back is the 16th of the same month and is refused; when 4
		// days back falls in the previous month the check is skipped.
		if (old.getMonth() == now.getMonth()) {
			assertTrue(!offlineEntry(old));
			assertEquals("您已经3天没有普通登陆了，请选择普通登陆！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void flashingOptionOpensTheLoginMenu() {
		GdUnicomLoginPage page = launch();
		View option = page.findViewById(R.id.login_option);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// After 500 ms the flashing option has faded to about 0.3 alpha.
		assertEquals(0.3f, option.getAlpha(), 0.01f);
		Intent it = menu(page, "应用标识");
		assertEquals(ConfigAppId.class.getName(), it.getComponent().getClassName());
		assertEquals(GdUnicomLoginPage.class.getName(), it.getStringExtra("from"));
		// (the framework's icon menu doesn't reopen on the same page under Robolectric: a new page each)
		it = menu(Robolectric.buildActivity(GdUnicomLoginPage.class).setup().get(), "网络设置");
		// The network item opens the system wireless settings rather than an app screen.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, it.getAction());
		it = menu(Robolectric.buildActivity(GdUnicomLoginPage.class).setup().get(), "关于");
		assertEquals(AboutPage.class.getName(), it.getComponent().getClassName());
		assertEquals("about", it.getStringExtra("type"));
	}

	@Test
	public void secondLoginScreenListsDeletesPicksOpensMenuAndLogsIn() {
		save("u-old", "p-old", "2012-01-01 10:00:00");
		// USER's row is the newer one, so the second screen prefills USER with password "old".
		save(USER, "old", "2012-02-01 10:00:00");
		launch();
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		assertEquals(USER, text(page, R.id.login_edit_account));
		assertTrue(((CheckBox) page.findViewById(R.id.music_btn_check)).isChecked()
				&& ((CheckBox) page.findViewById(R.id.vibrator_btn_check)).isChecked());
		// At the default 160 dpi two rows give 2*42+24 = 108.
		ListView list = popup(page, 2, 160);
		row(list, 1).findViewById(R.id.ItemDeleteImage).performClick();
		assertNull(saved("u-old"));
		// Deleting another account leaves the shown account in place.
		assertEquals(USER, text(page, R.id.login_edit_account));
		type(page, R.id.login_edit_account, "");
		// Picking row 0 refills both fields from the saved row, including the old password.
		list.performItemClick(null, 0, 0);
		assertEquals(USER, text(page, R.id.login_edit_account));
		assertEquals("old", text(page, R.id.login_edit_pwd));
		assertEquals(LoginPage.class.getName(), menu(page, "应用标识").getStringExtra("from"));
		Intent about = menu(Robolectric.buildActivity(LoginPage.class).setup().get(), "关于");
		assertEquals("软件信息", text(Robolectric.buildActivity(AboutPage.class, about).setup().get(), R.id.text_top_show));
		Intent home = loginOn(page, USER, PWD);
		assertEquals(LoginPage.class.getName(), home.getStringExtra("from"));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		// A successful login replaces the saved password.
		assertEquals(PWD, saved(USER).get("PASSWORD"));
	}

	private static ConfigAppId submitAppId(Intent intent, String id) {
		ConfigAppId page = Robolectric.buildActivity(ConfigAppId.class, intent).setup().get();
		((CheckBox) page.findViewById(R.id.appid_radio_input)).setChecked(true);
		assertTrue(!((CheckBox) page.findViewById(R.id.appid_radio_default)).isChecked());
		type(page, R.id.config_appid, id);
		page.findViewById(R.id.submit).performClick();
		// The page is returned so callers can resubmit or wait for it to finish.
		return page;
	}

	@Test
	public void knownApplicationIdIsSavedAndUsedFromLogin() {
		GdUnicomLoginPage login = launch();
		ConfigAppId page = submitAppId(menu(login, "应用标识"), "GZ002");
		// The page finishes only after the platform has answered and the id has been accepted.
		waitFor(page::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("GZ002", app().getSettings().getString("K_APP_ID", null));
		assertEquals("http://platform2.example:8080/mobile.do", app().getSettings().getString("K_MOBILE_URL", null));
		assertEquals("http://platform2.example:8080/mobile.do", app().getBaseinfo().getMobileUrl());
		assertEquals("http://platform2.example:8080/submit.do", app().getBaseinfo().getSubmitUrl());
	}

	@Test
	public void emptyAndUnknownApplicationIdsAreRefused() {
		launch();
		ConfigAppId page = submitAppId(new Intent(app(), ConfigAppId.class), "");
		// An empty id is refused on the page with a toast.
		assertEquals("必须输入应用程序的标识.否则无法获取数据.", ShadowToast.getTextOfLatestToast());
		type(page, R.id.config_appid, "GZ404");
		page.findViewById(R.id.submit).performClick();
		// An unknown id gets a dialog, and neither settings nor base info change.
		assertEquals("对不起,没有找到对应的应用标识", dialog());
		assertNull(app().getSettings().getString("K_APP_ID", null));
		assertEquals("http://platform.example:8080/mobile.do", app().getBaseinfo().getMobileUrl());
	}

	@Test
	public void baseInfoHostDownRetriesByIpAndOffersReload() throws Exception {
		launch();
		ProxySelector def = ProxySelector.getDefault();
		int dead;
		// Binding port 0 and closing the socket leaves a free port that nothing listens on, so
		// connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		// the base-info host's proxy is a closed port: the first attempt fails to connect
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return uri.getHost().equals("baseinfo.example")
						? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", dead))) : def.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		ConfigAppId page;
		try {
			InetSocketAddress ip = (InetSocketAddress) ProxySelector.getDefault()
					.select(URI.create("http://203.0.113.10:8080/baseservice.do")).get(0).address();
			assertEquals("127.0.0.1:" + platform.port(), ip.getHostString() + ":" + ip.getPort());
			page = submitAppId(new Intent(app(), ConfigAppId.class), "GZ002");
			assertEquals("成功设置为[贵州超眼企业版].是否重新加载新的数据?", dialog());
		} finally {
			// Restored in finally so later tests route through the system proxy again.
			ProxySelector.setDefault(def);
		}
		// The failed host lookup switched the app to IP mode.
		assertTrue(COMMON_CONSTANT.USE_IP);
		assertEquals("http://platform2.example:8080/mobile.do", app().getBaseinfo().getMobileUrl());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the reload opens home from the application-id page.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
		assertEquals(ConfigAppId.class.getName(), home.getStringExtra("from"));
	}
}
