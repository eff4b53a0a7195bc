/*
 * Wraps one private preferences file named "paidou", held in a static field.
 */
package com.velnodor.paidou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file; init must run before any other call (MyApp does it).
 */
public class PrefsUtil {
	/**
	 * Null until init, so every other method throws NullPointerException before init has run.
	 */
	private static SharedPreferences prefs;

	public static void init(Context ctx) {
		prefs = ctx.getSharedPreferences("paidou", Context.MODE_PRIVATE);
	}

	/**
	 * Written at once (commit), so the value survives a process end right after.
	 */
	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key) {
		// A missing key reads as "", the same as a stored empty value.
		return prefs.getString(key, "");
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
}
