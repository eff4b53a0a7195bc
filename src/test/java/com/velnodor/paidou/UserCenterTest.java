/*
 * Covers the user-centre tab of MainActivity signed out and signed in, an avatar taken with the
 * camera, exchanging a code for points, and changing the nickname. Each flow is driven through the
 * real views and then checked both on screen and in the server's data. Server data is read as deep
 * copies while synchronized on the server object. Requests are answered on other threads, so
 * results are awaited with waitFor or settle before they are checked.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnodor.paidou.activity.LoginActivity;
import com.velnodor.paidou.activity.MainActivity;
import com.velnodor.paidou.activity.MyOrderActivity;
import com.velnodor.paidou.activity.MyScoreRecordActivity;
import com.velnodor.paidou.activity.UpdateNickNameActivity;
import com.velnodor.paidou.widget.CheckSuccessDialog;

import java.awt.image.BufferedImage;
import java.net.URL;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The user-centre tab, the avatar, a code exchanged for points, the nickname. */
public class UserCenterTest extends AppTest {

	/** The main screen on its second tab. */
	private static MainActivity userCenter() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.radio_user_center).performClick();
		// Idles the main looper so the work queued by the click has run before the tab's views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The seed user as the backend holds it. */
	private static JsonObject storedUser() {
		synchronized (server) {
			// Synchronized on the server and deep-copied, so the caller gets a snapshot that
			// requests on other threads cannot change while it is read.
			return server.data().getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void signedOutGetsTheLoginPromptSignedInSeesNameScoreAndEntries() {
		MainActivity out = userCenter();
		assertTrue(out.findViewById(R.id.login_btn).isShown());
		assertFalse(out.findViewById(R.id.user_info_layout).isShown());
		out.findViewById(R.id.my_order_all).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

		login();
		MainActivity main = userCenter();
		assertEquals("派豆用户", text(main, R.id.user_name));
		assertEquals("1000", text(main, R.id.user_score));
		// The seeded 1000 points are shown as 100.0 yuan.
		assertEquals("100.0元", text(main, R.id.user_score_money));
		assertFalse(main.findViewById(R.id.login_btn).isShown());
		main.findViewById(R.id.my_order_unpaid).performClick();
		Intent orders = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		// A default of -1 makes a missing extra fail; the unpaid entry asks for tab 2 and the
		// score entry below asks for tab 1.
		assertEquals(2, orders.getIntExtra("default_show", -1));
		main.findViewById(R.id.score_exchanged).performClick();
		Intent scores = shadowOf(main).getNextStartedActivity();
		assertEquals(MyScoreRecordActivity.class.getName(), scores.getComponent().getClassName());
		assertEquals(1, scores.getIntExtra("default_show", -1));
	}

	@Test
	public void photoFromTheCameraBecomesTheStoredAvatar() throws Exception {
		login();
		MainActivity main = userCenter();
		settle(); // the tab's own user refresh has answered
		main.findViewById(R.id.user_avatar).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The camera answers with its bitmap in the data extra, here a 400 by 300 red picture.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> "头像修改成功".equals(toast()));
		String address = MyApp.session.user.avatar;
		// The new avatar is the server's address for the uploaded file, under img/avatar/ and
		// named after the user.
		assertTrue(address, address.startsWith(server.baseUrl() + "img/avatar/u1-"));
		assertEquals(address, storedUser().get("avatar").getAsString());
		BufferedImage served = ImageIO.read(new URL(address)); // the uploaded picture, red
		// The stored picture is 200 pixels wide although the photo was 400, so the app changes its
		// size before upload.
		assertEquals(200, served.getWidth());
		java.awt.Color pixel = new java.awt.Color(served.getRGB(100, 100));
		// The colour is checked within a margin rather than exactly, since JPEG storage can shift
		// the red slightly.
		assertTrue(pixel.toString(), pixel.getRed() > 200 && pixel.getGreen() < 60 && pixel.getBlue() < 60);
	}

	@Test
	public void codeExchangedShowsItsScoreAndRaisesTheUsersPoints() {
		login();
		MainActivity main = userCenter();
		main.findViewById(R.id.exchange_cdkey).performClick();
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		((EditText) codeDialog.findViewById(R.id.edit_cdkey)).setText("PD2015A0002");
		codeDialog.findViewById(R.id.check_cdkey_btn).performClick();
		// Success appears as a separate CheckSuccessDialog once the server answers.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckSuccessDialog);
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals("200", ((TextView) success.findViewById(R.id.score_value)).getText().toString());
		assertFalse(codeDialog.isShowing());
		// The server adds the code's 200 to the seeded 1000, giving 1200.
		assertEquals(1200, storedUser().get("score").getAsInt());
		// The tab's score refreshes asynchronously, so the new value is awaited.
		waitFor(() -> "1200".equals(text(main, R.id.user_score)));
		success.findViewById(R.id.confirm_btn).performClick();
		assertFalse(success.isShowing());
	}

	@Test
	public void unknownOrUsedCodeIsRefusedWithTheServersMessage() {
		synchronized (server) {
			// Marks the first seeded code as used by another user before login; the test relies on
			// that code being PD2015A0001.
			server.data().getAsJsonArray("cdkeys").get(0).getAsJsonObject().addProperty("used_by", "u9");
		}
		login();
		MainActivity main = userCenter();
		main.findViewById(R.id.exchange_cdkey).performClick();
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		EditText input = codeDialog.findViewById(R.id.edit_cdkey);
		input.setText("PD2015XXXXX");
		codeDialog.findViewById(R.id.check_cdkey_btn).performClick();
		waitFor(() -> "兑换码无效".equals(toast()));
		input.setText("PD2015A0001");
		codeDialog.findViewById(R.id.check_cdkey_btn).performClick();
		waitFor(() -> "兑换码已被使用".equals(toast()));
		// Refusals keep the code dialog open and leave the points at 1000, both on the server and
		// on screen.
		assertTrue(codeDialog.isShowing());
		assertEquals(1000, storedUser().get("score").getAsInt());
		assertEquals("1000", text(main, R.id.user_score));
	}

	@Test
	public void emptyNicknameIsRefusedAndANewOneStored() {
		login();
		UpdateNickNameActivity page = start(UpdateNickNameActivity.class);
		EditText name = page.findViewById(R.id.edit_nick_name);
		assertEquals("派豆用户", name.getText().toString());
		name.setText("   ");
		page.findViewById(R.id.save_nickname_btn).performClick();
		// A whitespace-only name is refused with a toast; after settle the page is still open and
		// the server keeps the old name.
		assertEquals("昵称不能为空", toast());
		settle();
		assertFalse(page.isFinishing());
		assertEquals("派豆用户", storedUser().get("name").getAsString());

		name.setText("地铁达人");
		page.findViewById(R.id.save_nickname_btn).performClick();
		// Saving a real name finishes the page once the server has answered.
		waitFor(page::isFinishing);
		assertEquals("昵称修改成功", toast());
		assertEquals("地铁达人", storedUser().get("name").getAsString());
		assertEquals("地铁达人", MyApp.session.user.name);
	}
}
