/*
 * Drives the account screens through Robolectric against the server from AppTest by typing into
 * fields, clicking, and waiting for toasts or started activities, then checks the UI, the session
 * and the server's stored users. Some checks skip the screens and run Login or UpdatePassword
 * synchronously to test whether a password works. Passwords are compared as Md5Util.md5 digests,
 * the form the requests send and the server stores.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnodor.paidou.activity.LoginActivity;
import com.velnodor.paidou.activity.RegisterActivity;
import com.velnodor.paidou.activity.RegisterFavorableActivity;
import com.velnodor.paidou.activity.RegisterSubmitActivity;
import com.velnodor.paidou.activity.RetrievePswActivity;
import com.velnodor.paidou.setting.AppSetting;
import com.velnodor.paidou.util.Md5Util;
import com.velnodor.paidou.webservice.ApiRequest;
import com.velnodor.paidou.webservice.cmd.Login;
import com.velnodor.paidou.webservice.cmd.UpdatePassword;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login, register, retrieve and change the password; the password rules and error replies. */
public class AccountTest extends AppTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast that follows (shown at once or by a request's answer). */
	static String clickForToast(Activity a, int id) {
		// The count is taken before the click, so a toast left over from an earlier step is not
		// mistaken for the new one.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	/**
	 * Linear search of the server's users by mobile; it returns null when none match, which the
	 * refusal test relies on.
	 */
	static JsonObject backendUser(String mobile) {
		for (JsonElement e : server.data().getAsJsonArray("users")) {
			if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean canLogin(String mobile, String password) {
		// Runs on the test thread with no handler, so only the request's own success flag is read;
		// the plain password is hashed first, as the server stores it.
		Login login = new Login(mobile, Md5Util.md5(password), null, 0, null);
		login.executeSync();
		return login.isSuccess();
	}

	@Test
	public void loginNeedsBothFieldsSendsMd5AndKeepsTheUser() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editPhone, MOBILE);
		// The login button stays disabled until both the phone and the password fields hold text.
		assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
		type(login, R.id.editPassword, PASSWORD);
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		login.findViewById(R.id.btnLogin).performClick();
		// A finishing activity marks a completed login; the session and the user info saved in
		// AppSetting are checked only after that.
		waitFor(login::isFinishing);
		assertEquals("u1", MyApp.session.user.uid);
		assertEquals(Md5Util.md5(PASSWORD), MyApp.session.user.password);
		assertTrue(AppSetting.getInstance().getUserInfo().contains("\"u1\""));
		settle();
		// The password goes in the request body, not the address.
		Method url = ApiRequest.class.getDeclaredMethod("getUrl");
		// getUrl is not public on ApiRequest, so reflection opens it to read the address a Login
		// would use.
		url.setAccessible(true);
		assertFalse(((String) url.invoke(new Login(MOBILE, Md5Util.md5(PASSWORD), null, 0, null))).contains("password"));
	}

	@Test
	public void registerWithSmsCodePasswordAndInviteCodeOpensTheWelcomePage() throws Exception {
		String phone = "13900000001";
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.editPhone, phone);
		assertEquals("验证码已发送", clickForToast(register, R.id.btnGetCode));
		// The server records the code it sent for each phone, so the test reads it there.
		String code = server.lastSmsCode(phone);
		type(register, R.id.editVerifyCode, code);
		register.findViewById(R.id.btnNext).performClick();
		Intent submit = nextStarted(register);
		assertEquals(phone, submit.getStringExtra("strPhone"));
		assertEquals(code, submit.getStringExtra("strVefifyCode"));

		RegisterSubmitActivity second = start(RegisterSubmitActivity.class, submit);
		type(second, R.id.password, "abc123");
		type(second, R.id.invite_code_edit, "INVITE1");
		second.findViewById(R.id.submit).performClick();
		Intent welcome = nextStarted(second);
		assertEquals(RegisterFavorableActivity.class.getName(), welcome.getComponent().getClassName());
		// The register flow uses result code 2; the first screen finishes when it receives this
		// same code, as checked further down.
		assertEquals(2, shadowOf(second).getResultCode());
		assertEquals(Md5Util.md5("abc123"), backendUser(phone).get("password").getAsString());
		assertEquals(phone, MyApp.session.user.mobile);

		RegisterFavorableActivity page = start(RegisterFavorableActivity.class, welcome);
		// Page scripts can only call btnClickHandler on the wft object if it carries the
		// JavascriptInterface annotation.
		assertEquals(server.baseUrl() + "pages/welcome", shadowOf((WebView) page.findViewById(R.id.product_url)).getLastLoadedUrl());
		Object js = shadowOf((WebView) page.findViewById(R.id.product_url)).getJavascriptInterface("wft");
		assertTrue(js.getClass().getMethod("btnClickHandler").isAnnotationPresent(JavascriptInterface.class));
		page.findViewById(R.id.btnBack).performClick();
		assertTrue(page.isFinishing());
		// Robolectric does not deliver the result itself, so the result of the second screen is
		// handed back to the first by hand.
		shadowOf(register).receiveResult(submit, 2, null);
		assertTrue(register.isFinishing());
		settle();
	}

	@Test
	public void retrievedPasswordLogsIn() {
		RetrievePswActivity retrieve = start(RetrievePswActivity.class);
		type(retrieve, R.id.editPhone, MOBILE);
		clickForToast(retrieve, R.id.btnGetCode);
		type(retrieve, R.id.editVerifyCode, server.lastSmsCode(MOBILE));
		type(retrieve, R.id.editNewPassword, "654321");
		// The reset succeeds and closes the screen; logins then work with the new password and
		// fail with the seed one.
		assertEquals("密码重置成功，请重新登录", clickForToast(retrieve, R.id.btnNext));
		assertTrue(retrieve.isFinishing());
		assertTrue(canLogin(MOBILE, "654321"));
		assertFalse(canLogin(MOBILE, PASSWORD));
	}

	@Test
	public void updatePasswordChecksTheOldOne() {
		login();
		UpdatePassword wrong = new UpdatePassword(null, 0, "u1", Md5Util.md5("000000"), Md5Util.md5("abcdef"), null);
		wrong.executeSync();
		// A wrong old password gets status 8 and the server's message, and the stored password is
		// unchanged, so the new one cannot log in.
		assertEquals(8, wrong.status);
		assertEquals("原密码错误", wrong.getErrorMessage());
		assertFalse(canLogin(MOBILE, "abcdef"));

		UpdatePassword right = new UpdatePassword(null, 0, "u1", Md5Util.md5(PASSWORD), Md5Util.md5("abcdef"), null);
		right.executeSync();
		assertTrue(right.isSuccess());
		// A successful change also updates the password kept in the session.
		assertEquals(Md5Util.md5("abcdef"), MyApp.session.user.password);
		assertTrue(canLogin(MOBILE, "abcdef"));
	}

	@Test
	public void passwordsOutside6To16AreRefused() {
		// Starts the submit screen directly with the extras the first register step would pass,
		// because the length check refuses before any request is sent.
		Intent intent = new Intent().putExtra("strPhone", "13900000002").putExtra("strVefifyCode", "123456");
		RegisterSubmitActivity submit = start(RegisterSubmitActivity.class, intent);
		type(submit, R.id.password, "12345");
		// 5 and 17 characters are the nearest lengths just outside the 6 to 16 range.
		assertEquals("密码长度不可小于6位", clickForToast(submit, R.id.submit));
		type(submit, R.id.password, "12345678901234567");
		assertEquals("密码长度不可大于16位", clickForToast(submit, R.id.submit));
		// The pause gives a wrongly sent request time to answer, so the null checks after it mean
		// nothing was started or created.
		settle();
		assertNull(shadowOf(submit).getNextStartedActivity());
		assertNull(backendUser("13900000002"));

		RetrievePswActivity retrieve = start(RetrievePswActivity.class);
		type(retrieve, R.id.editPhone, MOBILE);
		// The code is arbitrary, because the short password is refused first and the seed password
		// keeps working.
		type(retrieve, R.id.editVerifyCode, "123456");
		type(retrieve, R.id.editNewPassword, "12345");
		assertEquals("密码长度不可小于6位", clickForToast(retrieve, R.id.btnNext));
		settle();
		assertTrue(canLogin(MOBILE, PASSWORD));
	}

	@Test
	public void serverErrorRepliesAreShown() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editPhone, MOBILE);
		type(login, R.id.editPassword, "wrong1");
		// A wrong password shows the server's failure message, and the user stays signed out on a
		// login screen that can still be used.
		assertEquals("登录失败", clickForToast(login, R.id.btnLogin));
		assertNull(MyApp.session.user);
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.editPhone, "13900000003");
		clickForToast(register, R.id.btnGetCode);
		// Appending a digit makes the code differ from the one sent.
		type(register, R.id.editVerifyCode, server.lastSmsCode("13900000003") + "0");
		assertEquals("验证码错误", clickForToast(register, R.id.btnNext));
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
