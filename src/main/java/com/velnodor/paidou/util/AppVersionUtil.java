/*
 * Reads this app's versionCode from the package manager.
 */
package com.velnodor.paidou.util;

import android.content.Context;

public class AppVersionUtil {

	/**
	 * The installed versionCode, or 0 if the package can't be read.
	 */
	public static int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure becomes 0, the same value a real 0 would give.
			return 0;
		}
	}
}
