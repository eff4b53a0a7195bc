/*
 * Shows a two-button alert on the given activity. Only the positive button acts, starting
 * LoginActivity from that same activity; the negative button just closes the alert.
 */
package com.velnodor.paidou.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velnodor.paidou.activity.LoginActivity;

public class LoginDialogs {

	/**
	 * Asks the user to sign in; "登录" opens LoginActivity.
	 */
	public static void showLoginPrompt(final Activity activity) {
		// activity is final because the anonymous listener captures it.
		new AlertDialog.Builder(activity)
				.setTitle("温馨提示")
				.setMessage("您还没有登录，请先登录")
				.setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, LoginActivity.class));
					}
				}).create().show();
	}
}
