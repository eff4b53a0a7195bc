/*
 * Creates the LocationClient on the first startLocation and keeps it for the process, so the
 * listener is registered only once. Later calls only start the client again if it was stopped.
 * Both methods are synchronized on the class, so a start and a stop never interleave.
 */
package com.velnodor.paidou.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.AddLocation;

/**
 * One location client for the process: each fix becomes MyApp's location and is reported with
 * AddLocation.
 */
public class LocationService {
	private static LocationClient client;

	public static synchronized void startLocation(Context ctx) {
		if (client == null) {
			// The client keeps the first ctx it gets; ctx is ignored on later calls.
			client = new LocationClient(ctx);
			client.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location == null)
						return;
					MyApp.setLocation(location);
					// Fixes taken while signed out are still reported, with an empty uid.
					String uid = MyApp.session.user != null ? MyApp.session.user.uid : "";
					new AddLocation(uid, MyApp.deviceId, String.valueOf(location.getLongitude()),
							String.valueOf(location.getLatitude()), null, 0, null).execute();
				}
			});
		}
		if (!client.isStarted()) {
			client.start();
		}
	}

	public static synchronized void stopLocation(Context ctx) {
		if (client != null && client.isStarted()) {
			client.stop();
		}
	}
}
