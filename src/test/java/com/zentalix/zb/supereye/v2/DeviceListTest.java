/*
 * Exercises three device screens: the flat Grouplist, which expands groups in place; the
 * GrouplistNew expandable list, which keeps one group open; and DeviceList for a single group.
 * Each test first logs in through the home page and waits for the user info, so the later screens,
 * built with start, find the account's groups and devices. A play tap is checked by the player
 * class that was started and by the current play device stored in UserDataStatus. A refusal is
 * checked by the text of the latest alert dialog.
 */
package com.zentalix.zb.supereye.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

/** Device tree, expandable groups, devices of a group. */
public class DeviceListTest extends StandInTest {

	private static HomePage home(String user, String pwd) {
		HomePage home = Robolectric.buildActivity(HomePage.class, login(user, pwd)).setup().get();
		// Waiting for the user info guarantees the login's data are in place before any list
		// screen is built.
		waitFor(() -> UserDataStatus.getInstance().getCurrentUserInfoResp(app()) != null);
		return home;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rendering each position with a null convertView means the result lists exactly what
			// the list would show, including rows inserted by expansion.
			r.add(text(list.getAdapter().getView(i, null, list), R.id.ItemTitle));
		}
		return r;
	}

	private static void click(ListView list, int pos) {
		Adapter a = list.getAdapter();
		list.performItemClick(a.getView(pos, null, list), pos, pos);
	}

	private static void assertPlays(Activity a, Class<?> player, String id) {
		// next(a) consumes the started intent. The current play device in UserDataStatus proves
		// which row was tapped.
		assertEquals(player.getName(), next(a).getComponent().getClassName());
		assertEquals(id, UserDataStatus.getInstance().getCurrentPalyDevice(a).getId());
	}

	private static void assertRefused() {
		TextView m = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("对不起.您设备已欠费停机,请续费后使用.", m.getText().toString());
		// Resetting afterwards keeps a later assertRefused from passing on this same dialog.
		ShadowAlertDialog.reset();
	}

	private static ListView grouplist(Intent i) {
		ListView list = start(Grouplist.class, i).findViewById(R.id.group_list);
		// The adapter is set only after loading finishes, so this waits for it.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void deviceTreeFromHomeModuleExpandsCollapsesPlaysAndCaches() throws Exception {
		HomePage home = home("13800000001", "123456");
		home.findViewById(R.id.home_btn1).performClick();
		Intent i = next(home);
		ListView list = grouplist(i);
		Activity g = (Activity) list.getContext();
		assertEquals(Arrays.asList("花溪区", "南明区", "家中客厅", "店铺收银台"), rows(list));
		click(list, 0);
		// Tapping a group rewrites its title with a device count and inserts its children directly
		// after it, ahead of the next top-level group.
		assertEquals(Arrays.asList("花溪区(共2个设备)", "青岩古镇", "花溪大学城", "花溪区政府", "花溪区政府", "南明区", "家中客厅",
				"店铺收银台"), rows(list));
		// a group's own subgroups only, one level down
		click(list, 2);
		// Expanding 花溪大学城 at row 2 inserts only its direct subgroup, at row 3; tapping it again
		// collapses it.
		assertEquals("大学城北区", rows(list).get(3));
		click(list, 2);
		click(list, 1);
		View parked = list.getAdapter().getView(2, null, list);
		assertEquals("青岩停车场", text(parked, R.id.ItemTitle));
		// A suspended device carries a status text and hides its alert button, while the normal
		// device at row 4 shows the button.
		assertEquals("停机状态,欠费", text(parked, R.id.ItemTitleStatus));
		assertEquals(View.GONE, parked.findViewById(R.id.button_item_right).getVisibility());
		View normal = list.getAdapter().getView(4, null, list);
		assertEquals(View.VISIBLE, normal.findViewById(R.id.button_item_right).getVisibility());
		// a reused row view shows only its new row's state
		assertEquals(View.GONE, list.getAdapter().getView(2, normal, list).findViewById(R.id.button_item_right)
				.getVisibility());
		assertEquals("", text(list.getAdapter().getView(0, parked, list), R.id.ItemTitleStatus));
		click(list, 0);
		click(list, 0);
		// A collapse followed by a re-expand keeps the counted title.
		assertEquals("花溪区(共2个设备)", rows(list).get(0));
		click(list, 0);
		// Collapsing returns to four rows, and the group title keeps its device count.
		assertEquals(Arrays.asList("花溪区(共2个设备)", "南明区", "家中客厅", "店铺收银台"), rows(list));
		// Row 2 is now 家中客厅, a device row, so the tap plays device 1006.
		click(list, 2);
		assertPlays(g, NewEnadlePtzAndPlayDevice.class, "1006");
		// 下一次从缓存读取, 不再请求平台
		UserDataStatus.getInstance().reset(app());
		platform.stop();
		try {
			assertEquals(4, grouplist(i).getAdapter().getCount());
		} finally {
			// The platform is restarted even when the assertion fails, so later tests still get
			// replies.
			startPlatform();
		}
	}

	@Test
	public void alertButtonOnlyForUsersWithAlertControl() {
		home("888888", "666666");
		ListView list = grouplist(new Intent());
		// This trial account has one group and one device. The device row hides its alert button
		// because the account lacks alert control.
		assertEquals(Arrays.asList("体验组", "体验摄像机二"), rows(list));
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.button_item_right)
				.getVisibility());
	}

	private static ExpandableListView expandable() {
		GrouplistNew g = start(GrouplistNew.class, new Intent());
		ExpandableListView list = g.findViewById(R.id.group_list_expandableListView);
		// Waits until the expandable adapter has been set by the load.
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	@Test
	public void expandableGroupsOneOpenPlayAndRefuse() {
		home("13800000001", "123456");
		ExpandableListView list = expandable();
		Activity g = (Activity) list.getContext();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		assertEquals(4, a.getGroupCount());
		assertEquals(Arrays.asList("花溪区", "南明区", "家中客厅", "店铺收银台"),
				Arrays.asList(a.getGroup(0), a.getGroup(1), a.getGroup(2), a.getGroup(3)));
		// The first group has two children; getChild returns the device name.
		assertEquals(2, a.getChildrenCount(0));
		assertEquals("南明停车场", a.getChild(1, 1));
		// The positions passed to performItemClick are flat over the rows shown. With 花溪区
		// expanded, its two children take positions 1 and 2, so position 3 is 南明区. Tapping it
		// opens that group and closes 花溪区.
		list.performItemClick(null, 0, 0);
		assertTrue(list.isGroupExpanded(0));
		list.performItemClick(null, 3, 3);
		assertTrue(!list.isGroupExpanded(0) && list.isGroupExpanded(1));
		// flat: 0 花溪区, 1 南明区, 2 南明广场, 3 南明停车场, 4 家中客厅
		list.performItemClick(null, 2, 2);
		assertPlays(g, NewEnadlePtzAndPlayDevice.class, "1005");
		// Position 3 is 南明停车场, a suspended device, so the tap is refused.
		list.performItemClick(null, 3, 3);
		assertRefused();
		// 家中客厅 is a top-level row that plays directly.
		list.performItemClick(null, 4, 4);
		assertPlays(g, NewEnadlePtzAndPlayDevice.class, "1006");
		list.performItemClick(null, 1, 1);
		assertTrue(!list.isGroupExpanded(1));
		// getGroupView for group 2, a device row, shows the right button. Clicking it opens a
		// popup whose OSD line combines the device name and id.
		View row = a.getGroupView(2, false, null, list);
		View button = row.findViewById(R.id.list_item_right);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		TextView osd = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ipcamOsd);
		assertEquals("设备:家中客厅(1006)", osd.getText().toString());
	}

	@Test
	public void offlineWithCachedRowsLoadsNothingAndHidesAlertButtons() throws Exception {
		home("13800000001", "123456");
		// This first load, done online, fills the cache that the offline load relies on.
		expandable();
		UserDataStatus.getInstance().reset(app());
		// Offline is forced three ways: the app flag, no active network and a stopped platform.
		// Any load attempt would therefore fail.
		app().setOffline(1);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		platform.stop();
		try {
			ExpandableListView list = expandable();
			ExpandableListAdapter a = list.getExpandableListAdapter();
			// All four groups still come from the cache, but every alert button is hidden while
			// offline.
			assertEquals(4, a.getGroupCount());
			assertEquals(View.GONE, a.getGroupView(2, false, null, list).findViewById(R.id.list_item_right).getVisibility());
			assertEquals(View.GONE, a.getChildView(1, 0, false, null, list).findViewById(R.id.list_item_right).getVisibility());
		} finally {
			startPlatform();
		}
	}

	private static DeviceList devices(String groupId) {
		GrouplistResp g = new GrouplistResp();
		g.setId(groupId);
		// DeviceList takes its group from UserDataStatus rather than from the intent, so the group
		// must be set before start. Only the id is filled in; the page resolves the name, 02
		// giving 南明区.
		UserDataStatus.getInstance().setCurrentGroup(g, app());
		return start(DeviceList.class, new Intent());
	}

	/** a long press by touch on the shown row, as a user does it */
	private static void longPress(ListView list, int pos) {
		// getChildAt indexes laid-out children, which matches the adapter position only while the
		// first row is shown at the top.
		View row = list.getChildAt(pos);
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Moving the main looper clock past the long-press timeout, plus a 100 ms margin, lets the
		// pending long-press fire before the UP event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void devicesOfAGroupPlayOrRefuse() {
		home("13800000001", "123456");
		expandable();
		DeviceList d = devices("02");
		assertEquals("所在组:南明区", d.text_top_show.getText().toString());
		ListView list = d.findViewById(R.id.device_list);
		assertEquals(Arrays.asList("南明广场", "南明停车场"), rows(list));
		assertEquals("停机状态", text(list.getAdapter().getView(1, null, list), R.id.ItemTitleStatus));
		click(list, 0);
		// A short tap opens NewEnadlePtzAndPlayDevice, while a long press opens
		// EnadlePtzAndPlayDevice for the same device. A suspended device is refused both ways.
		assertPlays(d, NewEnadlePtzAndPlayDevice.class, "1005");
		longPress(list, 0);
		assertPlays(d, EnadlePtzAndPlayDevice.class, "1005");
		click(list, 1);
		assertRefused();
		longPress(list, 1);
		assertRefused();
	}

	@Test
	public void allAndDefaultGroupDevices() {
		home("13800000001", "123456");
		expandable();
		// all_device and default_device are group ids the page treats specially: every device of
		// the account (nine here), or the default group's devices only.
		assertEquals(9, rows(devices("all_device").findViewById(R.id.device_list)).size());
		DeviceList d = devices("default_device");
		assertEquals("所在组:默认组", d.text_top_show.getText().toString());
		assertEquals(Arrays.asList("家中客厅", "店铺收银台"), rows(d.findViewById(R.id.device_list)));
	}
}
