package com.zentalix.zb.supereye.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Req;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.supereye.gz.v2.R;

import standin.PlatformServer;

/**
 * Runs the app under Robolectric against the stand-in platform server: every http:// request goes
 * to it through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected static PlatformServer platform;

	@BeforeClass
	public static void startPlatform() throws Exception {
		// Port 0 lets the server take a free port; the proxy properties are then set to the port
		// it got.
		platform = PlatformServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(platform.port()));
	}

	@AfterClass
	public static void stopPlatform() {
		platform.stop();
	}

	/**
	 * Queues a last task behind this test's requests and waits for its reply, so that their replies
	 * reach this test's pages and not the next test.
	 */
	@After
	public void finishRequests() {
		// One-element array so the handler lambda can set it.
		boolean[] done = new boolean[1];
		Task last = new Task();
		last.setReqVo(new Req());
		last.setHttpClient(HttpClient.getInstance());
		last.setHandler(new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		});
		// The services are restarted because a test may have stopped them.
		HttpServices.getInstance().startServices();
		HttpServices.getInstance().tasksQueues.put(last);
		// Fails after waitFor's 10 s deadline if the last task's reply never comes.
		waitFor(() -> done[0]);
	}

	protected static SuperEyeV2Application app() {
		return (SuperEyeV2Application) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds (the replies come from worker threads). */
	protected static void waitFor(BooleanSupplier done) {
		// Deadline of 10 s; each round idles the main looper, checks the condition, then sleeps 20
		// ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after idling so replies posted by worker threads are handled first.
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The sounds MusicManeger played. */
	protected static ShadowSoundPool sounds() throws Exception {
		// Reads MusicManeger's private soundPool field through reflection to reach its shadow.
		Field f = MusicManeger.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(MusicManeger.getInstance()));
	}

	/** The next activity that the given one starts, waiting for it. */
	protected static Intent next(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept here rather than
		// asked for again.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Launches the app as a user does; returns the login screen it opens. */
	protected static GdUnicomLoginPage launch() {
		Intent intent = next(Robolectric.buildActivity(WellcomePage.class).setup().get());
		// Starting login with the welcome page's intent keeps its extras, such as "from".
		return start(GdUnicomLoginPage.class, intent);
	}

	/** Builds and starts the activity for the given intent. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen that the given one opens next, checking that it is cls. */
	protected static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = next(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Launches the app and logs in on the login screen; returns the intent of the screen it opens. */
	protected static Intent login(String user, String pwd) {
		return loginOn(launch(), user, pwd);
	}

	/** Logs in on the given login screen; returns the intent of the screen it opens. */
	protected static Intent loginOn(Activity page, String user, String pwd) {
		// Types both fields, clicks login, then waits for the next started activity.
		type(page, R.id.login_edit_account, user);
		type(page, R.id.login_edit_pwd, pwd);
		page.findViewById(R.id.login_btn_login1).performClick();
		return next(page);
	}
}
