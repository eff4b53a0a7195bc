/*
 * Wraps a text/plain send intent in a chooser.
 */
package com.velnodor.paidou.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {

	/**
	 * Offers the title, text and link to the apps that take Android's send intent.
	 */
	public static void share(Activity activity, ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
		// The link goes inside EXTRA_TEXT, after the text and one space.
		intent.putExtra(Intent.EXTRA_TEXT, content.text + " " + content.url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
