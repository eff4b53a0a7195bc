/*
 * Builds and posts one notification; on API 26 and later it goes under the "push" channel.
 */
package com.velnodor.paidou.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velnodor.paidou.R;

public class NotificationUtil {
	private static final String CHANNEL = "push";

	/**
	 * Posts text under the app's name with the given id (a later post with the same id replaces
	 * it); a tap starts intent.
	 */
	public static void showNotification(Context ctx, Intent intent, String text, int id) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists only updates its name and description, so
			// this can run on every post.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, CHANNEL);
		} else {
			builder = new Notification.Builder(ctx);
		}
		// NEW_TASK because ctx may not be an activity. The flag is added to the caller's own
		// intent object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// id doubles as the request code, so different ids keep separate pending intents, and
		// UPDATE_CURRENT puts the newest extras into a reused one. API 31 requires the mutability
		// flag to be stated.
		PendingIntent pi = PendingIntent.getActivity(ctx, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(ctx.getString(R.string.app_name))
				.setContentText(text).setContentIntent(pi).setAutoCancel(true);
		nm.notify(id, builder.build());
	}
}
