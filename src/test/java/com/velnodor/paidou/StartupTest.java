/*
 * Checks what one launch from SplashActivity refreshes: the signed-in user's data, the city's
 * subway lines and stations, and a location report for every GPS fix. The server is edited first
 * so each refresh is visible. Every result is awaited because all of them arrive asynchronously.
 * At the end the test stops location updates and clears the stored location for later tests.
 */
package com.velnodor.paidou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnodor.paidou.activity.SplashActivity;
import com.velnodor.paidou.entity.SubwayLine;
import com.velnodor.paidou.entity.SubwayStation;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.service.LocationService;
import com.velnodor.paidou.setting.AppSetting;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The refreshes every launch starts from the splash: user, subway data, location. */
public class StartupTest extends AppTest {

	private static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	private static JsonArray locations() {
		synchronized (server) {
			// Copied while synchronized on the server, since reports arrive on other threads, and
			// deep-copied so the caller reads a stable snapshot; before any report the array is
			// absent and an empty one is returned.
			return server.data().has("locations") ? server.data().getAsJsonArray("locations").deepCopy() : new JsonArray();
		}
	}

	@Test
	public void launchRefreshesTheUserStoresTheSubwayAndReportsEachFix() throws Exception {
		// LocationService keeps one client for the process; Robolectric gives each test a new app.
		Field client = LocationService.class.getDeclaredField("client");
		client.setAccessible(true);
		// Stopped and cleared so that LocationService creates a new client for this test's
		// application.
		if (client.get(null) != null) {
			((LocationClient) client.get(null)).stop();
			client.set(null, null);
		}
		login();
		synchronized (server) {
			// A score unlike the seeded one makes the user refresh observable.
			server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("score", 1234);
		}
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The device's last known fix is the first one reported.
		shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9075, 116.3741));
		AppSetting.getInstance().setFirstOpenFlag(false);

		start(SplashActivity.class);
		waitFor(() -> MyApp.session.user.score == 1234);
		waitFor(() -> SubwayStation.getListByCity(InitDataService.CITY).size() == 4);
		assertEquals("1号线", SubwayLine.getListByCity(InitDataService.CITY).get(0).line_name);
		waitFor(() -> locations().size() == 1);
		JsonObject reported = locations().get(0).getAsJsonObject();
		assertEquals("u1", reported.get("uid").getAsString());
		assertEquals(39.9075, reported.get("latitude").getAsDouble(), 1e-9);
		assertEquals(116.3741, reported.get("longitude").getAsDouble(), 1e-9);
		assertEquals(39.9075, MyApp.getLocation().getLatitude(), 1e-9);

		shadowOf(device).simulateLocation(fix(39.9089, 116.4606)); // the device moves
		// A second fix produces a second report and replaces the stored location.
		waitFor(() -> locations().size() == 2);
		assertEquals(116.4606, MyApp.getLocation().getLongitude(), 1e-9);
		// Stopped and cleared so later tests start with no running location client and no stored
		// location.
		LocationService.stopLocation(RuntimeEnvironment.getApplication());
		MyApp.setLocation(null);
	}
}
