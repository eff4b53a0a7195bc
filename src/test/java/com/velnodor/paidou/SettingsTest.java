/*
 * Exercises the settings page, the feedback page and the login gates on both against the test
 * server. Each check reads one of three things: the activity a click started, a toast, or the
 * server's stored data. Update checks are driven by editing the server's upgrade record between
 * clicks. Deleting and logging out come last in their test because they remove the seeded user and
 * end the session.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnodor.paidou.activity.AboutActivity;
import com.velnodor.paidou.activity.FeedBackActivity;
import com.velnodor.paidou.activity.LoginActivity;
import com.velnodor.paidou.activity.MainActivity;
import com.velnodor.paidou.activity.PrivacyPolicyActivity;
import com.velnodor.paidou.activity.SetupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings, feedback, and the empty feedback rule. */
public class SettingsTest extends AppTest {

	/**
	 * Clicks a view and returns the class of the activity that the click started.
	 */
	static String opened(Activity a, int id) {
		a.findViewById(id).performClick();
		return nextStarted(a).getComponent().getClassName();
	}

	static int feedbackCount() {
		JsonArray stored = server.data().getAsJsonArray("feedback");
		// The feedback array is absent until the first row is stored, so a missing array counts as
		// 0.
		return stored == null ? 0 : stored.size();
	}

	/** Waits for a new update dialog and tells whether the "正在检查中..." spinner is left showing. */
	static boolean spinnerLeftUnder(Activity setup, int id) {
		// Taken before the click, so a click that opens no dialog leaves spinner equal to before
		// and gives false.
		Dialog before = ShadowDialog.getLatestDialog();
		setup.findViewById(id).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		// Waits until a dialog other than the spinner, the update prompt, becomes the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog() != spinner);
		// True only when the click opened a dialog that is still showing after the prompt
		// appeared, that is, the spinner was never dismissed.
		return spinner != before && spinner.isShowing();
	}

	@Test
	public void settingsOpenPagesCheckUpdateDeleteUserAndLogOut() {
		SetupActivity signedOut = start(SetupActivity.class);
		// Signed out, confirming the deletion sends the user to the login page instead.
		signedOut.findViewById(R.id.deleteuser).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(signedOut).getComponent().getClassName());
		login();
		SetupActivity setup = start(SetupActivity.class);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.logout).getVisibility());
		assertEquals(FeedBackActivity.class.getName(), opened(setup, R.id.feedback));
		assertEquals(PrivacyPolicyActivity.class.getName(), opened(setup, R.id.terms_of_service));
		assertEquals(AboutActivity.class.getName(), opened(setup, R.id.about_us));
		assertEquals("已是最新版本", AccountTest.clickForToast(setup, R.id.check_update));
		JsonObject upgrade = server.data().getAsJsonObject("upgrade");
		// Raising version_id makes the next check open an update prompt instead of the up-to-date
		// toast.
		upgrade.addProperty("version_id", 2);
		assertFalse(spinnerLeftUnder(setup, R.id.check_update)); // optional update
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		upgrade.addProperty("version_mini", 2);
		assertFalse(spinnerLeftUnder(setup, R.id.check_update)); // forced update

		assertEquals("用户已删除", AccountTest.clickForToast(setup, R.id.deleteuser));
		assertNull(AccountTest.backendUser(MOBILE));

		assertEquals(MainActivity.class.getName(), opened(setup, R.id.logout));
		assertNull(MyApp.session.user);
		assertTrue(setup.isFinishing());
		settle();
	}

	@Test
	public void feedbackNeedsLoginAndIsStored() {
		FeedBackActivity feedback = start(FeedBackActivity.class);
		AccountTest.type(feedback, R.id.feedback_content, "希望增加更多站点");
		feedback.findViewById(R.id.feedback_submit).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(feedback).getComponent().getClassName());
		assertEquals(0, feedbackCount());

		login();
		assertEquals("感谢您的宝贵意见", AccountTest.clickForToast(feedback, R.id.feedback_submit));
		assertTrue(feedback.isFinishing());
		assertEquals(1, feedbackCount());
		JsonObject row = server.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
		assertEquals("u1", row.get("uid").getAsString());
		assertEquals("希望增加更多站点", row.get("message").getAsString());
	}

	@Test
	public void emptyFeedbackIsRefusedAndServerRefusalShown() {
		login();
		FeedBackActivity feedback = start(FeedBackActivity.class);
		AccountTest.type(feedback, R.id.feedback_content, "   ");
		assertEquals("评论内容不能为空", AccountTest.clickForToast(feedback, R.id.feedback_submit));
		// No dialog was opened, so the blank text is refused on the page itself.
		assertNull(ShadowDialog.getLatestDialog());
		settle();
		assertEquals(0, feedbackCount());

		// Removing the signed-in user on the server makes the next submit fail there, and its
		// error message becomes the toast.
		server.data().getAsJsonArray("users").remove(0);
		AccountTest.type(feedback, R.id.feedback_content, "还在吗");
		assertEquals("用户不存在，请重新登录", AccountTest.clickForToast(feedback, R.id.feedback_submit));
		assertEquals(0, feedbackCount());
	}
}
