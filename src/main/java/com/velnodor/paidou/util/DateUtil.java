/*
 * Stateless string helpers for money, dates, blank checks and grouped codes.
 */
package com.velnodor.paidou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Money and date formatting for the screens. Money is kept in cents everywhere else.
 */
public class DateUtil {

	/**
	 * Cents as a yuan string with two decimals and a '.' in every locale, e.g. 1990 -> "19.90",
	 * because the order screens read it back with Double.parseDouble.
	 */
	public static String formatMoney(long cents) {
		return String.format(Locale.US, "%.2f", cents / 100.0);
	}

	/**
	 * Epoch seconds as yyyy-MM-dd.
	 */
	public static String formatDate(long seconds) {
		// A new formatter on each call, since SimpleDateFormat instances aren't thread-safe.
		// Seconds are scaled to milliseconds as a long.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}

	public static boolean isBlank(String s) {
		// Null, empty and whitespace-only strings all count as blank.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Groups a code in fours for reading, e.g. "123456789" -> "1234 5678 9".
	 */
	public static String insertSpaces(String code) {
		if (code == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < code.length(); i++) {
			// A space goes before every fourth character except the first, so none ever trails,
			// e.g. "12345678" -> "1234 5678".
			if (i > 0 && i % 4 == 0)
				sb.append(' ');
			sb.append(code.charAt(i));
		}
		return sb.toString();
	}
}
