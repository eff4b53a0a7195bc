/*
 * Logs at info level under one tag, "paidou" until initTag swaps in the package name.
 */
package com.velnodor.paidou.util;

import android.content.Context;
import android.util.Log;

public class Logger2 {
	private static String tag = "paidou";

	public static void initTag(Context ctx) {
		tag = ctx.getPackageName();
	}

	public static void info(String msg) {
		Log.i(tag, msg);
	}
}
