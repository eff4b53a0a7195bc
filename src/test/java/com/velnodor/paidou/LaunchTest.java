/*
 * Checks both paths of the splash: on first open, a four-page guide whose last page starts
 * MainActivity and clears the first-open flag; on later launches, an upgrade check driven by the
 * server's upgrade object. Raising both version_mini and version_id to 2 forces a dialog, and
 * lowering version_mini to 1 makes the dialog optional.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.velnodor.paidou.activity.MainActivity;
import com.velnodor.paidou.activity.SplashActivity;
import com.velnodor.paidou.setting.AppSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The splash's first-open guide and, on later launches, the upgrade check. */
public class LaunchTest extends AppTest {

	@Test
	public void firstOpenShowsFourGuidePagesAndTheLastLeadsToMain() {
		SplashActivity splash = start(SplashActivity.class);
		ViewPager pager = splash.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		// Only children with a click listener are clicked, and that click is expected to lead on.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertFalse(AppSetting.getInstance().isFirstOpen());
	}

	@Test
	public void laterLaunchGoesStraightOnWhenUpToDate() {
		// With the flag cleared, the guide pager stays gone and the splash goes on with the seeded
		// upgrade data.
		AppSetting.getInstance().setFirstOpenFlag(false);
		SplashActivity splash = start(SplashActivity.class);
		assertEquals(View.GONE, splash.findViewById(R.id.viewPager).getVisibility());
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void upgradeDialogIsForcedBelowTheLeastVersionAndOptionalBelowTheLast() {
		AppSetting.getInstance().setFirstOpenFlag(false);
		JsonObject upgrade = server.data().getAsJsonObject("upgrade");
		upgrade.addProperty("version_mini", 2);
		upgrade.addProperty("version_id", 2);
		SplashActivity splash = start(SplashActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(forced.isShowing());
		// A forced upgrade hides its negative button, so there is no way past the dialog.
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		upgrade.addProperty("version_mini", 1);
		SplashActivity splash2 = start(SplashActivity.class);
		// Waits until a new dialog replaces the forced one, because getLatestDialog keeps
		// returning the forced one until then.
		waitFor(() -> ShadowDialog.getLatestDialog() != forced);
		AlertDialog optional = (AlertDialog) ShadowDialog.getLatestDialog();
		optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(splash2).getComponent().getClassName());
		// The first splash, held by the forced dialog, must never have started anything.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
