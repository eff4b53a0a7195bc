/*
 * Keeps the device's ANDROID_ID in one static instance.
 */
package com.velnodor.paidou.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
	private static DeviceInfo instance;
	private String deviceId;

	public static void init(Context ctx) {
		// Each call replaces the instance and reads the id again.
		instance = new DeviceInfo();
		instance.deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Null until init has run.
	 */
	public static DeviceInfo getInstance() {
		return instance;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
