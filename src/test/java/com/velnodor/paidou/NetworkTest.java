/*
 * Points the app at a port with no listener and checks that both a direct Login command and the
 * login screen report the failure without signing anyone in.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnodor.paidou.activity.LoginActivity;
import com.velnodor.paidou.util.Md5Util;
import com.velnodor.paidou.webservice.ApiRequest;
import com.velnodor.paidou.webservice.cmd.Login;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** The network failure branch: no backend at the base URL gives status 2..6 and the screen's toast. */
public class NetworkTest extends AppTest {

	@Test
	public void unreachableBackendShowsTheNetworkErrorToast() throws Exception {
		int closedPort;
		// Binding to port 0 makes the system pick a free loopback port; closing the socket at once
		// leaves nothing listening there, so connecting to it fails.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = s.getLocalPort();
		}
		ApiRequest.BASE_URL = "http://127.0.0.1:" + closedPort + "/api/";
		Login direct = new Login(MOBILE, Md5Util.md5(PASSWORD), null, 0, null);
		direct.executeSync();
		assertTrue(direct.isFailed());
		assertEquals("网络错误。", direct.getErrorMessage());

		LoginActivity login = start(LoginActivity.class);
		AccountTest.type(login, R.id.editPhone, MOBILE);
		AccountTest.type(login, R.id.editPassword, PASSWORD);
		assertEquals("网络请求失败，请检查你的网络", AccountTest.clickForToast(login, R.id.btnLogin));
		// The failure must leave the session signed out and the screen open, with its button
		// enabled for another try.
		assertNull(MyApp.session.user);
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
	}
}
