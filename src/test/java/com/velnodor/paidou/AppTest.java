/*
 * Shared setup and helpers for the Robolectric tests: one BackendServer is kept in a static field,
 * started on first use and reset before every test, and ApiRequest.BASE_URL is pointed at it. The
 * helpers start activities, read toasts, and pump the main looper while requests answer from other
 * threads, either until a condition holds or for a fixed half second.
 */
package com.velnodor.paidou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velnodor.paidou.util.Md5Util;
import com.velnodor.paidou.webservice.ApiRequest;
import com.velnodor.paidou.webservice.cmd.Login;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: Robolectric creates MyApp from the manifest for each test, and the backend
 * stand-in runs in-process on loopback with its seed data. The seed user is 13800000000 / 123456.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String MOBILE = "13800000000";
	protected static final String PASSWORD = "123456";
	protected static BackendServer server;

	@Before
	public void backend() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
		}
		// Reset restores the seed data, so each test sees the same users and products whatever
		// earlier tests changed.
		server.reset();
		// Set after every reset because requests build their addresses from this static field.
		ApiRequest.BASE_URL = server.baseUrl();
		// SessionHolder is a process-wide singleton: each test starts signed out.
		MyApp.session.user = null;
		MyApp.activities.clear();
	}

	/** Signs the seed user in, as LoginActivity does. */
	protected static void login() {
		new Login(MOBILE, Md5Util.md5(PASSWORD), null, 0, null).executeSync();
	}

	/** Lets the main looper run until cond holds: requests answer from worker threads. */
	protected static void waitFor(BooleanSupplier cond) {
		// Fails with timed out after 10 s; the looper is idled once before the first check, so
		// work already queued counts.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets pending requests answer (for checks that something did not happen). */
	protected static void settle() {
		// Unlike waitFor, there is no condition: it always pumps for the full 500 ms and then once
		// more.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent nextStarted(Activity from) {
		Intent[] found = new Intent[1];
		// The array lets the lambda keep the intent it fetched, because getNextStartedActivity
		// takes the intent off the queue and a second call would not find it.
		waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		return found[0];
	}
}
