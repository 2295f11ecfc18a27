/*
 * Covers the home grid and the screens it opens: account balance, user info, the about and help
 * pages, settings, the media server form and ADSL binding. Requests run as tasks on the
 * HttpServices queue, so tests poll with waitFor and use drain to wait until every task queued
 * earlier has been answered. UserDataStatus is reset before each test, while cached rows written
 * through CacheHelper stay visible until a load clears them. The WebView shadow throws when
 * loadUrl runs off the main thread, so every asserted page load also proves the load happened on
 * the UI thread.
 */
package com.zentalix.zb.supereye.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalix.zb.dbhelp.CacheHelper;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.cfg.ConfigAppId;
import com.zentalix.zb.supereye.v2.cfg.ConfigMedioServer;
import com.zentalix.zb.supereye.v2.vo.User;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

/** Home grid, account, user info, about and help, settings, media server, ADSL binding. */
@Config(shadows = HomeTest.MainThreadWebView.class)
public class HomeTest extends StandInTest {

	/** A WebView that, as on the platform, refuses calls off the main thread. */
	@Implements(WebView.class)
	public static class MainThreadWebView extends ShadowWebView {
		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Comparing loopers catches a call from any thread other than the main one.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("WebView called on " + Thread.currentThread().getName());
			}
			super.loadUrl(url);
		}
	}
	/**
	 * U and P are the main account, used by most tests. PORTAL is the base that the about, help
	 * and ADSL pages load their pages from.
	 */
	static final String U = "13800000001", P = "123456", PORTAL = "http://portal.example/webclient/";
	/**
	 * The nine grid buttons in order; their index lines up with the expected arrays in
	 * homeLoadsUserDataOffersUpdateAndOpensEachModule.
	 */
	static final int[] BTN = { R.id.home_btn1, R.id.home_btn2, R.id.home_btn3, R.id.home_btn4, R.id.home_btn5,
			R.id.home_btn6, R.id.home_btn7, R.id.home_btn8, R.id.home_btn9 };

	@Before
	public void fresh() {
		UserDataStatus.getInstance().reset(app());
	}

	static UserDataStatus uds() {
		return UserDataStatus.getInstance();
	}

	static UserInfoResp userInfo() {
		return uds().getCurrentUserInfoResp(app());
	}

	static HomePage home(Intent in) {
		return Robolectric.buildActivity(HomePage.class, in).setup().get();
	}

	static void toast(String s) {
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		// Resetting after the match means the next call cannot succeed on this same toast.
		ShadowToast.reset();
	}

	static String loaded(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	static AlertDialog confirm(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		// Pressing the positive button and then idling runs the dialog's follow-up work, such as
		// starting or finishing an activity, before the caller checks the result.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/** Waits until every task queued so far has been answered (one worker, in order). */
	static void drain() {
		// A one-element array serves as a mutable flag, because the anonymous handler can capture
		// only effectively final locals.
		boolean[] done = { false };
		Task t = new Task();
		t.setCmd(HttpCmd.login.getValue());
		LoginReq vo = new LoginReq();
		vo.setAccessUrl(app().getBaseinfo().getMobileUrl());
		t.setReqVo(vo);
		t.setHttpClient(HttpClient.getInstance());
		t.setHandler(new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				// The normal MessageHandler processing runs before the flag is set.
				super.handleMessage(msg);
				done[0] = true;
			}
		});
		// A single worker answers the queue in order, so this login task is answered only after
		// every task queued ahead of it.
		HttpServices.getInstance().tasksQueues.put(t);
		waitFor(() -> done[0]);
	}

	static void group() {
		GrouplistResp g = new GrouplistResp();
		// A marker group with id 09: an online home load clears the group cache, leaving 0 rows,
		// while an offline load keeps it, leaving 1.
		g.setId("09");
		CacheHelper.getInstance(app()).insertCache(g);
	}

	static int groups() {
		return CacheHelper.getInstance(app()).getAllCache(GrouplistResp.class).size();
	}

	@Test
	public void homeLoadsUserDataOffersUpdateAndOpensEachModule() {
		Intent in = login(U, P);
		group();
		// The home load sends this saved ADSL account to the platform, which is why it later shows
		// up in adslAccounts.
		app().getSettings().edit().putString("ADSL_ACCOUNT", "gz-adsl-0200").commit();
		HomePage home = home(in);
		assertEquals("欢迎使用贵州超眼", text(home, R.id.text_top_show));
		assertEquals(0, groups());
		// The account button turns visible only once the user data have arrived, and only for this
		// account; otherAccountHasNoAccountButtonAndServersAreDeduplicated shows it stays GONE for
		// the other one.
		waitFor(() -> home.account_user.getVisibility() == View.VISIBLE);
		assertEquals("张明", userInfo().getName());
		assertEquals(2, uds().getCurrentAccoutMediaServers().get(U).size());
		assertTrue(platform.adslAccounts().contains("gz-adsl-0200"));
		// Confirming the version prompt starts an ACTION_VIEW intent for the download URL.
		confirm("发现新版本V9.9(当前V2.0),是否下载?");
		Intent dl = next(home);
		assertEquals(Intent.ACTION_VIEW, dl.getAction());
		assertEquals("http://portal.example/download/supereye_gz_9.9.apk", dl.getDataString());

		String[] names = { "监控设备", "最近报警", "历史报警", "软件信息", "操作帮助", "个人信息", "找回密码", "软件配置", "切换用户" };
		int[] images = { R.drawable.videogroup, R.drawable.alertinfo, R.drawable.alertsearch, R.drawable.aboutinfo,
				R.drawable.helpinfo, R.drawable.baseinfo, 0, R.drawable.configinfo, R.drawable.userinfo };
		Class<?>[] screens = { Grouplist.class, AlertInfoListPage.class, AlertSearchPage.class, AboutPage.class,
				AboutPage.class, UserInfoPage.class, null, ConfigPage.class, null };
		String[] types = { null, null, null, "about", "help", null, null, null, null };
		for (int i = 0; i < 9; i++) {
			View b = home.findViewById(BTN[i]);
			// Each label is padded with one space on each side.
			assertEquals(" " + names[i] + " ", ((TextView) ((RelativeLayout) b.getParent()).getChildAt(1)).getText());
			// Entry 7 is locked and entry 9 switches user through a dialog, so neither is clicked
			// here. The about and help buttons open the same AboutPage and differ only in the type
			// extra.
			if (screens[i] != null) {
				assertEquals(images[i], shadowOf(b.getBackground()).getCreatedFromResId());
				b.performClick();
				Intent it = next(home);
				assertEquals(screens[i].getName(), it.getComponent().getClassName());
				assertEquals(HomePage.class.getName(), it.getStringExtra("from"));
				assertEquals(types[i], it.getStringExtra("type"));
			}
		}
	}

	@Test
	public void otherAccountHasNoAccountButtonAndServersAreDeduplicated() {
		HomePage home = home(login("888888", "666666"));
		// Draining first ensures the loads have finished, so the GONE check is not merely early.
		drain();
		assertEquals(View.GONE, home.account_user.getVisibility());
		// The second account ends with a single media server once duplicates are removed.
		assertEquals(1, uds().getCurrentAccoutMediaServers().get("888888").size());
	}

	@Test
	public void lockedModuleIsGreyWithLockAndOnlyToasts() {
		HomePage home = home(login(U, P));
		View b = home.findViewById(R.id.home_btn7);
		RelativeLayout parent = (RelativeLayout) b.getParent();
		assertTrue(b.getBackground() instanceof BitmapDrawable);
		// The background is a BitmapDrawable built in code, so it has no resource id (-1). The
		// lock icon sits in the parent's third child.
		assertEquals(-1, shadowOf(b.getBackground()).getCreatedFromResId());
		assertEquals(android.R.drawable.ic_lock_idle_lock, shadowOf(parent.getChildAt(2).getBackground()).getCreatedFromResId());
		b.performClick();
		toast("提示:此功能近期推出!谢谢!");
		b.performLongClick();
		toast("提示:此功能近期推出!谢谢!");
		// Both the click and the long click only toast; no screen is started.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void switchUserAndBackAskFirst() throws Exception {
		Intent in = login(U, P);
		// Clearing earlier sounds means only the logout sound from this test can satisfy the later
		// check.
		sounds().clearPlayed();
		HomePage home = home(in);
		home.findViewById(R.id.home_btn9).performClick();
		// The click only asks; nothing starts until the dialog is confirmed.
		assertNull(shadowOf(home).getNextStartedActivity());
		confirm("你确定要退出系统重新登陆吗?");
		Intent i = next(home);
		assertEquals(GdUnicomLoginPage.class.getName(), i.getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertTrue(sounds().wasResourcePlayed(R.raw.logout));

		HomePage h2 = home(in);
		h2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key alone does not finish the page; only confirming leads to ExitPage.
		assertFalse(h2.isFinishing());
		confirm("你确定要退出程序吗?");
		Intent e = next(h2);
		assertEquals(ExitPage.class.getName(), e.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, e.getFlags());
		assertTrue(h2.isFinishing());
	}

	@Test
	public void offlineKeepsCacheLoadsNothingAndSwitchUserGoesOnline() {
		Intent in = login(U, P);
		// Draining here lets already queued tasks be answered before the offline flag is set.
		drain();
		group();
		app().setOffline(1);
		HomePage home = home(in);
		// Any task the home page queued has now finished, so the checks below see the final
		// offline state.
		drain();
		assertEquals(1, groups());
		// No media servers are loaded while offline, yet the cached user info remains.
		assertNull(uds().getCurrentAccoutMediaServers().get(U));
		assertNotNull(userInfo());
		home.findViewById(R.id.home_btn9).performClick();
		confirm("你确定要退出系统重新登陆吗?");
		// Switching user returns the app to online mode.
		assertEquals(0, app().getOffline());
	}

	@Test
	public void accountShowsBalancesSavesAutoRenewAndOpensPayPage() {
		HomePage home = home(login(U, P));
		waitFor(() -> home.account_user.getVisibility() == View.VISIBLE);
		ShadowToast.reset();
		home.account_user.performClick();
		Intent in = next(home);
		assertEquals(AccountUser.class.getName(), in.getComponent().getClassName());
		AccountUser a = Robolectric.buildActivity(AccountUser.class, in).create().get();
		CheckBox renew = a.findViewById(R.id.renew);
		renew.setChecked(true); // before the load: not sent
		ListView list = a.findViewById(R.id.list_charge);
		// Waiting for both the adapter and the balance means the fee load has finished.
		waitFor(() -> list.getAdapter() != null && "100.00".equals(text(a, R.id.balance)));
		// The load overwrites the early tick with the server's value, false. No toast follows, so
		// nothing was saved during the load.
		assertFalse(renew.isChecked());
		assertEquals(U, text(a, R.id.username_charge));
		assertEquals("20.00", text(a, R.id.zengkuan_charge));
		assertNull(ShadowToast.getTextOfLatestToast());
		// After the load, every change of the checkbox is saved and confirmed by a toast.
		renew.setChecked(true);
		toast("保存成功！");
		renew.setChecked(false);
		toast("保存成功！");
		((TextView) a.findViewById(R.id.balance)).setText("");
		// With the balance cleared, getFee on its own must refetch and refill it.
		a.getFee();
		waitFor(() -> "100.00".equals(text(a, R.id.balance)));
		User bad = new User();
		bad.setUsername(U);
		bad.setPassword("wrong");
		// A wrong password makes the next auto-renew save fail with the retry toast.
		app().setLoginUser(bad);
		renew.setChecked(true);
		toast("发送请求失败，请重试！");

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("包月服务 10元/月", ((Map<?, ?>) list.getAdapter().getItem(0)).get("textItem"));
		// The first product opens a pay page whose URL carries the account, the product id and a
		// code of 22 digits.
		list.performItemClick(null, 0, 0);
		ShowWeb web = open(a, ShowWeb.class);
		assertTrue(loaded(web, R.id.webview), loaded(web, R.id.webview).matches(
				"http://pay\\.example/pay\\.do\\?account=13800000001&productid=P0101&type=1&from=MOBILE&code=\\d{22}&client=ANDROID"));
	}

	@Test
	public void userInfoFromCacheOrFetched() {
		HomePage home = home(login(U, P));
		drain();
		home.findViewById(R.id.home_btn6).performClick();
		// The first page reads the user info from the cache filled at login.
		UserInfoPage p = open(home, UserInfoPage.class);
		int[] ids = { R.id.name, R.id.usernumber, R.id.email, R.id.city, R.id.address, R.id.reg_date, R.id.sex, R.id.ptz, R.id.type };
		String[] u1 = { "张明", U, "zhangming@example.com", "贵阳", "花溪区清溪路18号", "2012-03-15", "男性", "可以使用", "企业用户" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(u1[i], text(p, ids[i]));
		}
		// With the cache emptied and the trial user logged in, a freshly built page has to fetch
		// the info itself.
		CacheHelper.getInstance(app()).deleteAllCache(UserInfoResp.class);
		User trial = new User();
		trial.setUsername("888888");
		trial.setPassword("666666");
		app().setLoginUser(trial);
		UserInfoPage q = Robolectric.buildActivity(UserInfoPage.class).setup().get();
		waitFor(() -> "体验用户".equals(text(q, R.id.name)));
		// The stored codes are shown as text for sex, PTZ permission and user type.
		assertEquals("女性", text(q, R.id.sex));
		assertEquals("没有授权", text(q, R.id.ptz));
		assertEquals("测试用户", text(q, R.id.type));
	}

	@Test
	public void aboutHelpAndBundledHelpPages() throws Exception {
		HomePage home = home(login(U, P));
		String[] titles = { "软件信息", "操作帮助" };
		String[] pages = { "about", "help" };
		for (int i = 0; i < 2; i++) {
			home.findViewById(i == 0 ? R.id.home_btn4 : R.id.home_btn5).performClick();
			AboutPage a = open(home, AboutPage.class);
			assertEquals("贵州超眼  V2.0", text(a, R.id.version_about));
			assertEquals(titles[i], text(a, R.id.text_top_show));
			// The about and help pages load a portal HTML file whose name ends with the page type.
			String url = PORTAL + "all_help_about/android_gz-supereye_" + pages[i] + ".html";
			waitFor(() -> url.equals(loaded(a, R.id.web_about)));
		}
		HelpPage h = Robolectric.buildActivity(HelpPage.class).setup().get();
		waitFor(() -> "file:///android_asset/supereye_v2_help.html".equals(loaded(h, R.id.webview)));
		// Opening the asset proves the bundled help file actually ships with the app.
		app().getAssets().open("supereye_v2_help.html").close();
	}

	@Test
	public void configRowsOpenScreensSaveStreamModeAndSwitchUser() {
		HomePage home = home(login(U, P));
		// Media servers must be loaded first so that the switch-user step can be shown to clear
		// them.
		waitFor(() -> uds().getCurrentAccoutMediaServers().get(U) != null);
		home.findViewById(R.id.home_btn8).performClick();
		ConfigPage c = open(home, ConfigPage.class);
		ListView list = c.findViewById(R.id.config_list);
		String[] titles = { "配置应用标识号", "软件帮助信息", "关于本软件", "切换用户", "视频流承载模式" };
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], ((Map<?, ?>) list.getAdapter().getItem(i)).get("ItemTitle"));
		}
		list.performItemClick(null, 0, 0);
		assertEquals(ConfigAppId.class.getName(), next(c).getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals("help", next(c).getStringExtra("type"));
		list.performItemClick(null, 2, 2);
		assertEquals("about", next(c).getStringExtra("type"));

		// The stream-mode dialog defaults to UDP; choosing TCP and pressing OK stores RTP_OVER_TCP
		// as true.
		list.performItemClick(null, 4, 4);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((CompoundButton) d.findViewById(R.id.radioUdp)).isChecked());
		((CompoundButton) d.findViewById(R.id.radioTcp)).setChecked(true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.settings.getBoolean("RTP_OVER_TCP", false));

		app().setOffline(1); // as after an offline entry
		list.performItemClick(null, 3, 3);
		// Confirming clears the offline flag and the media servers, then restarts at the login
		// page with CLEAR_TOP.
		confirm("你确定要退出系统重新登陆吗?");
		assertEquals(0, app().getOffline());
		Intent i = next(c);
		assertEquals(GdUnicomLoginPage.class.getName(), i.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		assertTrue(uds().getCurrentAccoutMediaServers().isEmpty());
		assertTrue(c.isFinishing());
	}

	@Test
	public void mediaServerSettingSavesFlagIpAndPort() {
		ConfigMedioServer m = Robolectric.buildActivity(ConfigMedioServer.class).setup().get();
		((CheckBox) m.findViewById(R.id.config_able)).setChecked(true);
		type(m, R.id.config_ip, "127.0.0.1");
		EditText port = m.findViewById(R.id.config_port);
		port.setText("15554");
		m.findViewById(R.id.submit).performClick();
		toast("设置成功");
		assertTrue(m.settings.getBoolean("USER_CONFIG_SERVER", false));
		assertEquals("127.0.0.1", m.settings.getString("CONFIG_IP", null));
		assertEquals(15554, m.settings.getInt("CONFIG_PORT", 0));
		port.setText("abc");
		m.findViewById(R.id.submit).performClick();
		// Port text that is not a number is saved as 554, not kept at the previous 15554.
		assertEquals(554, m.settings.getInt("CONFIG_PORT", 0));
	}

	static GdUnicomSubmitAdsl adsl() {
		launch();
		return Robolectric.buildActivity(GdUnicomSubmitAdsl.class).setup().get();
	}

	@Test
	public void adslBindingRefusesThenBindsAndLogsInAsDefaultUser() {
		// The page prefills its account field from this saved value.
		app().getSharedPreferences("SETTING_Infos", 0).edit().putString("ADSL_ACCOUNT", "gz-adsl-0001").commit();
		GdUnicomSubmitAdsl s = adsl();
		EditText account = s.findViewById(R.id.edtt_adsl);
		assertEquals("gz-adsl-0001", account.getText().toString());
		waitFor(() -> (PORTAL + "unicom_adsl_submit.html").equals(loaded(s, R.id.webview)));
		View submit = s.findViewById(R.id.login_submit);
		submit.performClick();
		// The agreement checkbox is checked before anything else, so the empty-account toast
		// appears only once it is ticked.
		toast("请先阅读协议并确定.谢谢!");
		((CheckBox) s.findViewById(R.id.checkBox1_seeOk)).setChecked(true);
		account.setText("");
		submit.performClick();
		toast("ADSL帐号不能为空!");
		account.setText("gz-adsl-0300");
		submit.performClick();
		// The result dialog echoes the submitted account in parentheses, and the platform has
		// recorded it.
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("(gz-adsl-0300)"));
		assertTrue(platform.adslAccounts().contains("gz-adsl-0300"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent h = next(s);
		assertEquals(HomePage.class.getName(), h.getComponent().getClassName());
		// Confirming replaces the task with a new home page. The account is saved and the login
		// switches to user 10010, whose info is then fetched.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, h.getFlags());
		assertEquals("gz-adsl-0300", app().getSettings().getString("ADSL_ACCOUNT", null));
		assertEquals("10010", app().getLoginUser().getUsername());
		waitFor(() -> userInfo() != null);
		assertEquals("宽带体验", userInfo().getName());
	}

	@Test
	public void adslRefusedByPlatform() {
		GdUnicomSubmitAdsl s = adsl();
		GetbaseinfoResp b = app().getBaseinfo();
		b.setMobileUrl(b.getSubmitUrl()); // the submit interface answers 500 to this command
		app().setBaseinfo(b);
		((CheckBox) s.findViewById(R.id.checkBox1_seeOk)).setChecked(true);
		type(s, R.id.edtt_adsl, "gz-adsl-0400");
		s.findViewById(R.id.login_submit).performClick();
		// The failure toast appears, and the account never reaches the platform's list.
		toast("提交失败,服务器可能正在维护");
		assertFalse(platform.adslAccounts().contains("gz-adsl-0400"));
	}
}
