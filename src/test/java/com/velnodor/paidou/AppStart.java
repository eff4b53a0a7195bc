/*
 * Runs the app once from start to finish and saves screenshots: it starts BackendServer, takes a
 * first launch through the splash guide to the main screen, then takes a later launch through the
 * upgrade check. Each screen is laid out at 480 x 800 and drawn into a PNG under target/screens.
 * The server is stopped in finally, so it is shut down even when a step fails.
 */
package com.velnodor.paidou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velnodor.paidou.activity.SplashActivity;
import com.velnodor.paidou.setting.AppSetting;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in on loopback, lets Robolectric create MyApp
 * from the manifest, then runs the launcher activity through the splash to MainActivity, writing a
 * PNG of each screen into target/screens/. Surefire runs it only when named: -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(8765);
		try {
			// First open: the four guide pages; the last one leads to MainActivity.
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			ViewPager pager = splash.findViewById(R.id.viewPager);
			snapshot(splash, "1-splash-guide");
			// Jumps to the fourth and last guide page without animation; only children with a
			// click listener are clicked, and the next step expects that to have started
			// MainActivity.
			pager.setCurrentItem(3, false);
			settle();
			snapshot(splash, "2-splash-guide-last");
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).hasOnClickListeners()) {
					pager.getChildAt(i).performClick();
				}
			}
			Activity main = next(splash);
			snapshot(main, "3-main-home");

			// A later launch: the upgrade check leads on to MainActivity.
			AppSetting.getInstance().setFirstOpenFlag(false);
			// With the flag cleared, this splash skips the guide.
			Activity splash2 = Robolectric.buildActivity(SplashActivity.class).setup().get();
			snapshot(splash2, "4-splash");
			// Polls up to 100 times, about 5 s plus idle time, until the splash has queued its
			// next activity; peek leaves the intent in the queue for next to take.
			for (int i = 0; i < 100 && shadowOf(splash2).peekNextStartedActivity() == null; i++) {
				settle();
			}
			snapshot(next(splash2), "5-main-after-upgrade-check");
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds whatever activity the given one last started, using the class name in its intent,
	 * then settles 20 times, about 1 s, so that its requests can answer before a snapshot.
	 */
	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		for (int i = 0; i < 20; i++) {
			settle();
		}
		return activity;
	}

	private static void settle() throws InterruptedException {
		// Sleeps first so answers posted from worker threads can arrive, then runs everything
		// queued on the main looper.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void snapshot(Activity activity, String name) throws Exception {
		// The decor view is measured and laid out by hand at exactly 480 x 800, so every image has
		// the same size as its bitmap.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
