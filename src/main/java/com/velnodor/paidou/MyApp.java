/*
 * Application class that holds process-wide static state (context, database helper, session,
 * device id, last location, open activities) and sets up logging, preferences, image loading,
 * device info, networking, the database, the session, push and sharing at startup. onCreate stores
 * the context first and then runs initSdks only in the process whose name equals the package name.
 * Other processes of the app therefore see the static context but keep null session and database
 * fields. The push alias methods read session.user, so they depend on initSdks having run in the
 * calling process.
 */
package com.velnodor.paidou;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.DbUtils;
import com.velnodor.paidou.db.AppDatabase;
import com.velnodor.paidou.util.DeviceInfo;
import com.velnodor.paidou.util.ImageLoaderHelper;
import com.velnodor.paidou.util.Logger2;
import com.velnodor.paidou.util.PrefsUtil;
import com.velnodor.paidou.webservice.RequestManager;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.LinkedList;
import java.util.List;

public class MyApp extends Application {

	public static DbUtils dbUtils = null;
	public static SessionHolder session;
	public static Context context;
	public static String deviceId = "";
	public static String appVersion = "";
	public static String channel = "";
	/**
	 * Last location passed to setLocation; null until the first call.
	 */
	private static BDLocation lastLocation = null;

	/**
	 * finishAllActivities finishes each one and then empties this list.
	 */
	public static List<Activity> activities = new LinkedList<Activity>();

	public static void finishAllActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		if (activities.size() != 0) {
			activities.clear();
		}
	}

	public static void setLocation(BDLocation location) {
		lastLocation = location;
	}

	public static BDLocation getLocation() {
		return lastLocation;
	}

	public static void registerPush() {
		MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID",
				"YOUR_MIPUSH_APP_KEY");
	}

	public static void setAlias() {
		// Skips when no user is logged in; otherwise the user's uid becomes the push alias.
		if (session.user != null) {
			MiPushClient.setAlias(context, session.user.uid, null);
		}
	}

	public static void unsetAlias() {
		// Reads the uid, so it has to run while session.user is still set, which is why
		// SessionHolder.logout calls it before clearing the user.
		if (session.user != null) {
			MiPushClient.unsetAlias(context, session.user.uid, null);
		}
	}

	private void initSdks() {
		Context ctx = this;
		Logger2.initTag(ctx);
		PrefsUtil.init(ctx);
		ImageLoaderHelper.init(ctx);
		DeviceInfo.init(ctx);
		RequestManager.getOrCreate(ctx);

		deviceId = DeviceInfo.getInstance().getDeviceId();
		dbUtils = DbUtils.create(new AppDatabase(ctx));
		session = SessionHolder.getInstance(ctx);

		Logger.disablePushFileLog(ctx);
		// registerPush reads the static context, which onCreate assigns before calling initSdks.
		registerPush();
		ShareSDK.initSDK(ctx);
	}

	/**
	 * Returns true only when a running-process entry has this process's pid and a name exactly
	 * equal to the package name; a process whose name adds anything after the package name returns
	 * false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before the process check so that every process, not only the main one, has the
		// static context.
		context = this;
		if (isMainProcess()) {
			initSdks();
		}
	}
}
