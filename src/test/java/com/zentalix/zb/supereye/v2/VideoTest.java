/*
 * Runs the login, list and player activities under Robolectric against a local NDISP command
 * server on port 15554, then checks the command lines that server logs. One server serves the
 * whole class, and its logs are emptied before each test, so every test reads its own commands
 * from index 0. home logs in and waits for the lists to load, and open or a list click picks the
 * device. live waits until the player's socket is connected, and lines(n) waits until n commands
 * have arrived. PTZ buttons, the channel and mode spinners and a fling on the video each produce
 * one logged command.
 */
package com.zentalix.zb.supereye.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.BindException;
import java.net.Socket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

import standin.NdispServer;

/** Live video and PTZ, video over VideoView, alert arming: the NDISP stand-in's lines are the result. */
public class VideoTest extends StandInTest {
	/**
	 * Shared by all tests. startNdisp loops only while this is null, so it must be null before a
	 * restart.
	 */
	static NdispServer ndisp;
	/**
	 * The six PTZ buttons, in the order whose commands the first test expects: uppr, dnpr, ltpr,
	 * rtpr, zapr, zspr.
	 */
	static final int[] PTZ = { R.id.ctrl_u, R.id.ctrl_d, R.id.ctrl_l, R.id.ctrl_r, R.id.ctrl_b, R.id.ctrl_s };

	/**
	 * Retries every 500 ms while the port is taken by another run. After 120000 ms the assertion
	 * fails the class setup instead of looping forever. The alert test also calls this to bring
	 * the server back after stopping it.
	 */
	@BeforeClass
	public static void startNdisp() throws Exception {
		// Robolectric's spinner shadow calls the listener itself on setSelection, besides the real selection
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		long end = System.currentTimeMillis() + 120000;
		while (ndisp == null) {
			try {
				ndisp = NdispServer.start(15554);
			} catch (BindException e) { // another run holds the port
				assertTrue(System.currentTimeMillis() < end);
				Thread.sleep(500);
			}
		}
	}

	/**
	 * Clearing the property gives later test classes Robolectric's default spinner shadow again.
	 */
	@AfterClass
	public static void stopNdisp() {
		ndisp.stop();
		ndisp = null;
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * One server keeps its lists across tests, so emptying them here is what lets each test index
	 * lines and requests from 0.
	 */
	@Before
	public void clear() {
		ndisp.lines().clear();
		ndisp.requests().clear();
	}

	/** Logs in; HomePage loads the media servers and user info, Grouplist the groups and devices. */
	static Grouplist home(String user, String pwd) {
		UserDataStatus.getInstance().reset(app());
		Robolectric.buildActivity(HomePage.class, login(user, pwd)).setup();
		// Builds Grouplist only after HomePage has put media servers under this account name and
		// the user info exists.
		waitFor(() -> UserDataStatus.getInstance().getCurrentAccoutMediaServers().containsKey(user)
				&& UserDataStatus.getInstance().getCurrentUserInfoResp(app()) != null);
		Grouplist list = Robolectric.buildActivity(Grouplist.class).setup().get();
		// The group list counts as loaded once its ListView has an adapter.
		waitFor(() -> ((ListView) list.findViewById(R.id.group_list)).getAdapter() != null);
		return list;
	}

	/** Sets the current device as the lists do and opens the player they open. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls, String id, int ch) {
		// Every device matching both id and channel becomes the current play device. With
		// duplicates the last match wins, and with no match the device set earlier stays current.
		for (Resp r : UserDataStatus.getInstance().getAllDevices(app())) {
			DevicelistResp d = (DevicelistResp) r;
			if (d.getId().equals(id) && d.getCh() == ch) {
				UserDataStatus.getInstance().setCurrentPalyDevice(d, app());
			}
		}
		// The intent carries no extras, so the device is given only through the state set above.
		return Robolectric.buildActivity(cls, new Intent(app(), cls)).setup();
	}

	static NewEnadlePtzAndPlayDevice live(ActivityController<NewEnadlePtzAndPlayDevice> c) {
		NewEnadlePtzAndPlayDevice page = c.get();
		// PlayerCtrl connects on a background thread, so the page counts as live only once that
		// socket exists.
		waitFor(() -> page.playerCtrl.getRtspSocket() != null);
		return page;
	}

	static DeviceList deviceList(String groupId) {
		// The current group carries only an id, which DeviceList is built after.
		GrouplistResp g = new GrouplistResp();
		g.setId(groupId);
		UserDataStatus.getInstance().setCurrentGroup(g, app());
		return Robolectric.buildActivity(DeviceList.class).setup().get();
	}

	static List<String> lines(int n) {
		// Returns the live list, which may still grow after the return, so callers index into it
		// or copy it before sorting.
		waitFor(() -> ndisp.lines().size() >= n);
		return ndisp.lines();
	}

	/**
	 * Builds the exact line NdispServer logs. For example, line("uppr", "", "1007", 1) gives
	 * "NDISP cmd=uppr param= device=1007 ch=1".
	 */
	static String line(String cmd, String param, String device, int ch) {
		return "NDISP cmd=" + cmd + " param=" + param + " device=" + device + " ch=" + ch;
	}

	static void select(Activity page, int spinner, int position) {
		((Spinner) page.findViewById(spinner)).setSelection(position);
		// With useRealSpinnerSelection set in startNdisp, only the real selection reaches the
		// listener, so each select sends one command.
		waitFor(() -> true);
	}

	/**
	 * Down at (10,10), a move to (60,40), then up at (110,70) within 20 ms: a swipe 100 px right
	 * and 60 px down. The tests expect it logged as cmd=right with two numbers as param.
	 */
	static void fling(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 110, 70, 0));
	}

	@Test
	public void liveVideoFromGrouplistSendsPtzChannelModeAndFling() {
		// RTP over TCP is set before login, and the data source must then report streaming over
		// TCP.
		app().getSharedPreferences("SETTING_Infos", 0).edit().putBoolean("RTP_OVER_TCP", true).commit();
		Grouplist list = home("13800000001", "123456");
		ListView rows = list.findViewById(R.id.group_list);
		rows.performItemClick(null, shadowOf(rows).findIndexOfItemContainingText("店铺收银台"), 0);
		ActivityController<NewEnadlePtzAndPlayDevice> c = Robolectric.buildActivity(NewEnadlePtzAndPlayDevice.class, next(list)).setup();
		NewEnadlePtzAndPlayDevice page = live(c);
		DataSource ds = page.playerCtrl.getDataSource();
		// Device 1007 channel 1 on the first media server. Both servers are listed in the source,
		// and PlayerCtrl connects to the first.
		assertEquals("rtsp://127.0.0.1:15554/1007/1", ds.getRtspUrl());
		assertEquals("root/root", ds.getUsername() + "/" + ds.getPassword());
		assertEquals("[/127.0.0.1:15554, /127.0.0.2:15554]", Arrays.toString(ds.getRtspServers()));
		assertTrue(ds.isStreamUsingTCP());
		for (int id : PTZ) {
			page.findViewById(id).performClick();
		}
		select(page, R.id.ctrl_c, 3);
		select(page, R.id.ctrl_m, 9);
		fling(page.findViewById(R.id.rock_view));
		// Nine commands: six PTZ presses, chan with ch=3 from position 3, maut from mode position
		// 9, and the fling. The fling's numbers depend on the gesture, so it is matched by
		// pattern, and the size check shows nothing else was sent.
		List<String> got = lines(9);
		assertEquals(Arrays.asList(line("uppr", "", "1007", 1), line("dnpr", "", "1007", 1), line("ltpr", "", "1007", 1),
				line("rtpr", "", "1007", 1), line("zapr", "", "1007", 1), line("zspr", "", "1007", 1),
				line("chan", "", "1007", 3), line("maut", "", "1007", 1)), got.subList(0, 8));
		assertTrue(got.get(8), got.get(8).matches("NDISP cmd=right param=\\d+,\\d+ device=1007 ch=1"));
		assertEquals(9, got.size());
		// The orientation buttons only request an orientation. The configuration change below
		// checks the page absorbs it without being recreated.
		page.findViewById(R.id.ctrl_h).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		page.findViewById(R.id.ctrl_v).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		Configuration land = new Configuration(page.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		// the page turns with the phone, not rebuilt and closed
		assertSame(page, c.get());
		assertFalse(page.isFinishing());
		// The socket is read before pause because pausing must both close it and finish the page.
		Socket socket = page.playerCtrl.getRtspSocket();
		c.pause();
		assertTrue(socket.isClosed());
		assertTrue(page.isFinishing());
	}

	@Test
	public void ptzIsOffWithoutRights() {
		// Account 888888 has no PTZ rights on device 2001, so disabled buttons and the fling send
		// nothing. The mode spinner still sends msch, which leaves exactly one expected line.
		home("888888", "666666");
		NewEnadlePtzAndPlayDevice page = live(open(NewEnadlePtzAndPlayDevice.class, "2001", 1));
		for (int id : PTZ) {
			assertFalse(page.findViewById(id).isEnabled());
			page.findViewById(id).performClick();
		}
		fling(page.findViewById(R.id.rock_view));
		select(page, R.id.ctrl_m, 1);
		assertEquals(Arrays.asList(line("msch", "", "2001", 1)), lines(1));
	}

	@Test
	public void credentialsAndRequestHeadersFollowTheDevice() {
		home("13800000001", "123456");
		// Each case opens one device channel, presses up once, and checks the credentials and the
		// request block received. The server's lists grow through the loop, so case i reads line
		// and request i.
		String[][] cases = { // id, ch, user/password, headers
				{ "1004", "2", "root/dvr1004", "DeviceType: FUHODVR\nDeviceID: 1004", "CH: 2\nMacAddress: 00:1A:2B:3C:4D:04\nAuthCode: AC1004\nConnectType: 1" },
				{ "1005", "1", "1005/<DEVICE_PASSWORD>", "DeviceType: FEIR\nDeviceID: 1005", "IotcUid: TUTKUID0000000001005" },
				{ "1006", "1", "home/home1006", "DeviceType: IMAGIA\nDeviceID: 1006", "CH: 1" },
				{ "1002", "1", "user/user", "DeviceType: HXWS\nDeviceID: 1002", "CH: 1" } };
		for (int i = 0; i < cases.length; i++) {
			String[] k = cases[i];
			ActivityController<NewEnadlePtzAndPlayDevice> c = open(NewEnadlePtzAndPlayDevice.class, k[0], Integer.parseInt(k[1]));
			DataSource ds = live(c).playerCtrl.getDataSource();
			assertEquals(k[2], ds.getUsername() + "/" + ds.getPassword());
			c.get().findViewById(R.id.ctrl_u).performClick();
			assertEquals(line("uppr", "", k[0], Integer.parseInt(k[1])), lines(i + 1).get(i));
			String req = ndisp.requests().get(i);
			// The URL header must be followed directly by the device type and id headers, while
			// the remaining headers may appear anywhere in the block.
			assertTrue(req, req.contains("URL: /ndisp&uppr\n" + k[3]) && req.contains(k[4]));
			// Pausing closes this player before the next case opens another.
			c.pause();
		}
	}

	@Test
	public void longPressPlaysInVideoViewAndSendsOnNewSockets() {
		home("13800000001", "123456");
		DeviceList list = deviceList("0101");
		ListView rows = list.findViewById(R.id.device_list);
		// A long press on the first row (device 1001) leads to EnadlePtzAndPlayDevice, which plays
		// the RTSP URL in a VideoView.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ActivityController<EnadlePtzAndPlayDevice> c = Robolectric.buildActivity(EnadlePtzAndPlayDevice.class, next(list)).setup();
		EnadlePtzAndPlayDevice page = c.get();
		VideoView video = page.findViewById(R.id.cameraView);
		ShadowVideoView v = shadowOf(video);
		assertEquals("rtsp://127.0.0.1:15554/1001/1", v.getVideoURIString());
		assertTrue(page.vedioLoadProgress.isShowing());
		// The loading dialog stays up until the VideoView reports prepared, which the test fires
		// itself.
		v.getOnPreparedListener().onPrepared(null);
		assertFalse(page.vedioLoadProgress.isShowing());
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		// as on the platform, the main thread may not open a connection
		SecurityManager before = System.getSecurityManager();
		Thread main = Thread.currentThread();
		// Permits everything except connecting from the test's thread, so each command below
		// passes only if the page opens its socket on another thread.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkConnect(String host, int port) {
				if (Thread.currentThread() == main) {
					throw new SecurityException("network on the main thread");
				}
			}
		});
		try {
			select(page, R.id.ctrl_c, 2);
			assertEquals(line("chan", "", "1001", 2), lines(1).get(0));
			page.findViewById(R.id.ctrl_r).performClick();
			assertEquals(line("rtpr", "", "1001", 1), lines(2).get(1));
			fling(video);
			assertTrue(lines(3).get(2).matches("NDISP cmd=right param=\\d+,\\d+ device=1001 ch=1"));
		} finally {
			// Restored in finally so a failing assertion does not leave this manager in place for
			// other tests.
			System.setSecurityManager(before);
		}
		c.pause();
		// Pausing stops the VideoView and finishes the page.
		assertEquals(ShadowVideoView.STOP, v.getCurrentVideoState());
		assertTrue(page.isFinishing());
	}

	@Test
	public void playErrorTriesEachMediaServerThenClosesOnTheDialog() {
		home("13800000001", "123456");
		EnadlePtzAndPlayDevice page = open(EnadlePtzAndPlayDevice.class, "1001", 1).get();
		ShadowVideoView v = shadowOf((VideoView) page.findViewById(R.id.cameraView));
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			urls.add(v.getVideoURIString());
			v.getOnErrorListener().onError(null, 1, 0);
		}
		assertEquals(Arrays.asList("rtsp://127.0.0.1:15554/1001/1", "rtsp://127.0.0.1:15554/1001/1", "rtsp://127.0.0.2:15554/1001/1"), urls);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("对不起:无法播放视频流,请检查网络和监视器是否正常.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Confirming the dialog closes the player.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertTrue(page.isFinishing());
	}

	@Test
	public void alertButtonArmsAndDisarmsOverNdisp() throws Exception {
		home("13800000001", "123456");
		ListView rows = deviceList("0101").findViewById(R.id.device_list);
		// The alert button lives in each row view, so row 0 is built through the adapter and its
		// button clicked, which opens a popup for device 1001.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_item_right).performClick();
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("设备:大学城东门(1001)", ((TextView) pop.findViewById(R.id.ipcamOsd)).getText().toString());
		((ToggleButton) pop.findViewById(R.id.monitor_radio)).setChecked(true);
		((ToggleButton) pop.findViewById(R.id.gpio_radio)).setChecked(false);
		// With one toggle on and the other off, the button sends two commands: almd 01 and alio
		// 00.
		pop.findViewById(R.id.setAlert).performClick();
		assertEquals("布/撤防指令已经发送", ShadowToast.getTextOfLatestToast());
		// The two commands may arrive in either order, so a copy is sorted before comparing.
		List<String> got = new ArrayList<>(lines(2));
		Collections.sort(got);
		assertEquals(Arrays.asList(line("alio", "00", "1001", 1), line("almd", "01", "1001", 1)), got);
		// no NDISP server to take them: the user is told they failed
		ndisp.stop();
		try {
			pop.findViewById(R.id.setAlert).performClick();
			assertEquals("布/撤防指令发送失败", ShadowToast.getTextOfLatestToast());
		} finally {
			// Cleared so startNdisp's loop runs. The restart keeps a server up for the tests that
			// follow and for stopNdisp.
			ndisp = null;
			startNdisp();
		}
	}
}
