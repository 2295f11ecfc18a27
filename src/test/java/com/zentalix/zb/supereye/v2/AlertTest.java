/*
 * Drives the alert screens through Robolectric. Each test logs in to build the home page, opens a
 * module by clicking its button, and then follows the started intents: from the latest-alerts list
 * to the detail page, or from the search form to its result list. List rows are plain maps read
 * from the page's alertDatas field. A search leaves its criteria in the UserDataStatus singleton,
 * and logIn resets that singleton before every test so devices, searches and cached bitmaps do not
 * carry over. Replies come from the platform held by the base class, whose request log lets tests
 * count fetches.
 */
package com.zentalix.zb.supereye.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentalix.zb.http.vo.AlertResp;
import com.zentalix.zb.supereye.gz.v2.R;
import com.zentalix.zb.supereye.v2.asubview.MyUrlImageAdapter;
import com.zentalix.zb.supereye.v2.vo.AlertSearchVo;
import com.zentalix.zb.supereye.v2.vo.User;
import com.zentalix.zb.supereye.v2.vo.UserDataStatus;

/** Latest alerts, alert search, alert detail. */
public class AlertTest extends StandInTest {

	/**
	 * LocalDate.toString gives the yyyy-MM-dd prefix that the pages show in alert times, so
	 * expected texts such as TODAY + " 10:15:00" compare directly with row text.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private HomePage home;

	@Before
	public void logIn() {
		// The reset must come before the login so that
		// latestAlertsLoadDevicesFirstAndTapOpensDetail can prove the device list starts empty.
		UserDataStatus.getInstance().reset(app());
		// setup() runs create, start and resume, so the home page has begun its own loading before
		// any module is clicked.
		home = Robolectric.buildActivity(HomePage.class, login("13800000001", "123456")).setup().get();
	}

	/** Clicks a home module and builds the screen it starts. */
	private <T extends Activity> T open(int module, Class<T> cls) {
		// The click only records the started intent; the overload taking the home page turns that
		// intent into the screen of type cls.
		home.findViewById(module).performClick();
		return open(home, cls);
	}

	private static AlertInfoListPage loaded(AlertInfoListPage page) {
		// Rows arrive asynchronously, so this polls until at least one is present; a result that
		// matches nothing never satisfies the condition.
		waitFor(() -> !page.alertDatas.isEmpty());
		return page;
	}

	/**
	 * Finds the row by its exact alert_time text, so the index it returns is the adapter position
	 * used by getView and performItemClick. A missing time fails with the time in the message
	 * instead of returning -1.
	 */
	private static int row(AlertInfoListPage page, String time) {
		for (int i = 0; i < page.alertDatas.size(); i++) {
			if (time.equals(page.alertDatas.get(i).get("alert_time"))) {
				return i;
			}
		}
		throw new AssertionError("no row " + time);
	}

	/** Opens 最近报警 and taps the row of today's 10:15 alert of 1001; returns the detail intent. */
	private Intent tapLatest() {
		AlertInfoListPage page = loaded(open(R.id.home_btn2, AlertInfoListPage.class));
		ListView list = page.findViewById(R.id.alert_list);
		int i = row(page, TODAY + " 10:15:00");
		// A null convertView inflates a fresh row, so the texts checked are exactly what the
		// adapter binds for position i. The title combines the device OSD with its id in
		// parentheses.
		View v = list.getAdapter().getView(i, null, list);
		assertEquals("大学城东门(1001)", ((TextView) v.findViewById(R.id.ItemTitle)).getText().toString());
		assertEquals(TODAY + " 10:15:00", ((TextView) v.findViewById(R.id.alert_time)).getText().toString());
		assertTrue(list.getAdapter() instanceof MyUrlImageAdapter);
		assertEquals(6, page.alertDatas.size());
		// Passes the same view, position and id that a user tap would; next(page) then yields the
		// intent the click handler started.
		list.performItemClick(v, i, i);
		return next(page);
	}

	@Test
	public void latestAlertsLoadDevicesFirstAndTapOpensDetail() {
		// After the reset no devices are known, so the latest-alerts page must load them itself
		// before it can build titles such as 大学城东门(1001).
		assertTrue(UserDataStatus.getInstance().getAllDevices(app()).isEmpty());
		Intent detail = tapLatest();
		assertEquals(AlertDetailInfoPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("deviceid"));
		// The id travels under two keys, deviceid and device_id, and both are pinned here.
		assertEquals("1001", detail.getStringExtra("device_id"));
		assertEquals("1001_a.jpg", detail.getStringExtra("filename"));
		// url is a server-side file path, not an http address; detailFetchesPhotoOnceAndShowsIt
		// shows the detail page turning it into a photo-host URL built from the file name.
		assertEquals("/home/photofile/1001_a.jpg", detail.getStringExtra("url"));
		assertEquals("大学城东门", detail.getStringExtra("device_osd"));
		assertEquals(TODAY + " 10:15:00", detail.getStringExtra("alerttime"));
		assertEquals("拍摄照片", detail.getStringExtra("alertmodle"));
		assertEquals("监控报警(移动侦测)", detail.getStringExtra("alerttype"));
		assertEquals(R.drawable.photo, detail.getIntExtra("alertmodleImg", 0));
	}

	private static void pick(View date, LocalDate d) {
		date.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based while LocalDate months run 1 to 12. March 5
		// therefore becomes updateDate(year, 2, 5).
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets anything posted by the positive button run before the caller reads the date
		// field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens 历史报警 and waits for its device spinner. */
	private AlertSearchPage search() {
		AlertSearchPage page = open(R.id.home_btn3, AlertSearchPage.class);
		// The spinner receives an adapter only once devices are loaded, so waiting on it means
		// submit has a device list to work with.
		waitFor(() -> ((Spinner) page.findViewById(R.id.devices)).getAdapter() != null);
		return page;
	}

	private static AlertInfoListPage submit(AlertSearchPage page) {
		page.findViewById(R.id.submit).performClick();
		// The result list is built from the intent the search page started, and that intent must
		// name AlertSearchPage as its origin.
		Intent intent = next(page);
		assertEquals(AlertSearchPage.class.getName(), intent.getStringExtra("from"));
		return loaded(start(AlertInfoListPage.class, intent));
	}

	@Test
	public void searchOneDeviceOneDayListsOnlyItsAlerts() {
		AlertSearchPage page = search();
		Spinner devices = page.findViewById(R.id.devices);
		// There is one extra entry for the "all devices" prompt at position 0, so device n of the
		// loaded list sits at position n + 1.
		assertEquals(UserDataStatus.getInstance().getAllDevices(app()).size() + 1, devices.getAdapter().getCount());
		assertEquals("请选择设备(默认全部)", devices.getAdapter().getItem(0));
		assertEquals("大学城东门(1001)", devices.getAdapter().getItem(1));
		// The start date defaults to day 1 of the current month, whatever today is.
		assertEquals(LocalDate.now().withDayOfMonth(1).toString(), text(page, R.id.startDate));
		assertEquals("查询条数(50)", text(page, R.id.textViewcount));
		// The SeekBar progress is the row count sent with the query, and its label mirrors it.
		assertEquals(50, ((SeekBar) page.findViewById(R.id.count)).getProgress());

		devices.setSelection(1);
		pick(page.findViewById(R.id.startDate), LocalDate.now());
		pick(page.findViewById(R.id.endDate), LocalDate.now());
		AlertInfoListPage list = submit(page);
		AlertSearchVo vo = UserDataStatus.getInstance().getCurrentAlertSearchVo();
		// key stays empty because nothing was typed, and count keeps its default of 50. Comparing
		// toString pins every field at once.
		assertEquals("AlertSearchVo[deviceid=1001, key=, sdate=" + TODAY + ", edate=" + TODAY + ", count=50]", vo.toString());
		// Every row must belong to the chosen device and be dated today. The later row lookup then
		// proves the known 10:15 alert is among them.
		for (HashMap<String, Object> r : list.alertDatas) {
			assertEquals("大学城东门(1001)", r.get("ItemTitle"));
			assertTrue(((String) r.get("alert_time")).startsWith(TODAY));
		}
		row(list, TODAY + " 10:15:00");
	}

	@Test
	public void keyAndCountNarrowTheSearch() {
		AlertSearchPage page = search();
		// Key 1001 together with a count of 1 must cut the result to exactly one row from that
		// device.
		type(page, R.id.key, "1001");
		((SeekBar) page.findViewById(R.id.count)).setProgress(1);
		assertEquals("查询条数(1)", text(page, R.id.textViewcount));
		AlertInfoListPage list = submit(page);
		assertEquals(1, list.alertDatas.size());
		assertEquals("1001", list.alertDatas.get(0).get("device_id"));
	}

	@Test
	public void allDevicesOfTheMonthWithModelAndTypeTexts() {
		// The map is keyed by file name because row order is not asserted. Each value joins the
		// model text, type text and icon id, so a single equality checks all eight rows and rules
		// out extra ones.
		Map<String, String> expected = new HashMap<>();
		expected.put("1001_a.jpg", "拍摄照片|监控报警(移动侦测)|" + R.drawable.photo);
		expected.put("1002_rec.avi", "即时录像|开关报警(GPIO)|" + R.drawable.record);
		expected.put("1004_b.jpg", "拍摄照片|外接报警(RS485)|" + R.drawable.photo);
		expected.put("1005_c.jpg", "发送和信|监控报警(移动侦测)|" + R.drawable.sms);
		expected.put("1006_d.jpg", "发送邮件|开关报警(GPIO)|" + R.drawable.email);
		expected.put("1001_e.jpg", "联动GPIO开关|监控报警(移动侦测)|" + R.drawable.pswitch);
		expected.put("1005_h.avi", "联动RS485开关|开关报警(GPIO)|" + R.drawable.pswitch);
		expected.put("1007_f.jpg", "发送短信|外接报警(RS485)|" + R.drawable.sms);
		Map<String, String> got = new HashMap<>();
		for (HashMap<String, Object> r : submit(search()).alertDatas) {
			got.put(((AlertResp) r.get("obj")).getFilename(), r.get("alertmodle") + "|" + r.get("alerttype") + "|" + r.get("detialimage"));
		}
		assertEquals(expected, got);
	}

	@Test
	public void datesAreKeptInOneMonth() {
		AlertSearchPage page = search();
		LocalDate now = LocalDate.now();
		// The toast state is cleared so the null check below only sees toasts raised by this test.
		ShadowToast.reset();
		pick(page.findViewById(R.id.startDate), now.withDayOfMonth(2));
		assertNull(ShadowToast.getTextOfLatestToast());
		LocalDate next = now.plusMonths(1).withDayOfMonth(3);
		// An end date in the next month is refused with a toast, and the start date is moved into
		// the end date's month with its day kept. Start day 2 and end next-month day 3 therefore
		// give start next-month day 2.
		pick(page.findViewById(R.id.endDate), next);
		assertEquals("必须选择同一月份", ShadowToast.getTextOfLatestToast());
		assertEquals(next.withDayOfMonth(2).toString(), text(page, R.id.startDate));
		assertEquals(next.toString(), text(page, R.id.endDate));
		// A later start date in the current month is also moved into the end date's month: day 5
		// becomes next-month day 5.
		pick(page.findViewById(R.id.startDate), now.withDayOfMonth(5));
		assertEquals(next.withDayOfMonth(5).toString(), text(page, R.id.startDate));
	}

	@Test
	public void submitDoesNothingUntilDevicesLoad() {
		User user = app().getLoginUser();
		// A wrong password makes the device load fail and show page.dialog, so the spinner never
		// gets devices.
		user.setPassword("wrong");
		app().setLoginUser(user);
		AlertSearchPage page = open(R.id.home_btn3, AlertSearchPage.class);
		waitFor(() -> page.dialog != null);
		assertEquals("用户名或密码错误!", String.valueOf(shadowOf(page.dialog).getMessage()));
		page.findViewById(R.id.submit).performClick();
		// Idling first means any posted work would have run before the checks that nothing started
		// and no search was stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(UserDataStatus.getInstance().getCurrentAlertSearchVo());
	}

	@Test
	public void detailFetchesPhotoOnceAndShowsIt() {
		Intent intent = tapLatest();
		// Starts the detail page twice from one intent. The second start must take the photo from
		// the bitmap cache in UserDataStatus, so the platform log shows a single request for the
		// file.
		for (int i = 0; i < 2; i++) {
			AlertDetailInfoPage page = start(AlertDetailInfoPage.class, intent);
			assertEquals("1001", text(page, R.id.text_deviceid));
			assertEquals("大学城东门", text(page, R.id.text_deviceosd));
			assertEquals("拍摄照片", text(page, R.id.text_alertmodle));
			assertEquals("监控报警(移动侦测)", text(page, R.id.text_alerttype));
			assertEquals(TODAY + " 10:15:00", text(page, R.id.text_alerttime));
			WebView web = page.findViewById(R.id.webview_alertphoto);
			waitFor(() -> "http://photos.example/photo/1001_a.jpg".equals(shadowOf(web).getLastLoadedUrl()));
			// An empty caption means a photo was shown; when there is no photo the caption reads 无
			// instead.
			assertEquals("", text(page, R.id.text_alertphoto));
		}
		assertTrue(UserDataStatus.getInstance().getCacheBitmaps().containsKey("http://photos.example/photo/1001_a.jpg"));
		assertEquals(1, platform.requests().stream().filter("/photo/1001_a.jpg"::equals).count());
	}

	@Test
	public void detailPhotoUrlForms() {
		AlertDetailInfoPage page = start(AlertDetailInfoPage.class,
				new Intent().putExtra("url", "http://photos.example/photo/1004_b.jpg"));
		WebView web = page.findViewById(R.id.webview_alertphoto);
		waitFor(() -> "http://photos.example/photo/1004_b.jpg".equals(shadowOf(web).getLastLoadedUrl()));
		// A null url, a .png name and a file the server lacks all end with 无 and no WebView load.
		for (String url : new String[] { null, "/home/photofile/1001_a.png", "/home/photofile/gone.jpg" }) {
			AlertDetailInfoPage none = start(AlertDetailInfoPage.class, new Intent().putExtra("url", url));
			waitFor(() -> "无".equals(text(none, R.id.text_alertphoto)));
			assertNull(shadowOf((WebView) none.findViewById(R.id.webview_alertphoto)).getLastLoadedUrl());
		}
		// gone.jpg is still requested, so its absence is learned from the server's reply.
		assertTrue(platform.requests().contains("/photo/gone.jpg"));
	}
}
