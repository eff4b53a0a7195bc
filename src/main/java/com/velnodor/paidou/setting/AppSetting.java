/*
 * Process-wide settings holder, created once through getOrCreate, that keeps user info, ad info
 * and the first-open flag in preferences through PrefsUtil under fixed keys.
 */
package com.velnodor.paidou.setting;

import android.content.Context;

import com.velnodor.paidou.util.Logger2;
import com.velnodor.paidou.util.PrefsUtil;

public class AppSetting {
	private Context context;
	private static AppSetting instance = null;

	private AppSetting(Context context) {
		Logger2.info("AppSetting.Construct()");
		this.context = context;
	}

	/**
	 * Returns null until getOrCreate has run once.
	 */
	public static AppSetting getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two threads cannot both build an instance; later calls ignore their context
	 * argument.
	 */
	public static synchronized AppSetting getOrCreate(Context context) {
		if (null == instance) {
			instance = new AppSetting(context);
		}
		return instance;
	}

	public void saveUserInfo(String userInfo) {
		PrefsUtil.putString("cache_user_info", userInfo);
	}
	
	public void setFirstOpenFlag(boolean isFirst) {
		PrefsUtil.putBoolean("is_first_open_app", isFirst);
	}
	public String getUserInfo() {
		return PrefsUtil.getString("cache_user_info");
	}

	public void saveAdInfo(String adInfo) {
		PrefsUtil.putString("cache_ad_info", adInfo);
	}
	public boolean isFirstOpen() {
		// Defaults to true when the flag was never written, so a fresh install counts as a first
		// open.
		return PrefsUtil.getBoolean("is_first_open_app", true);
	}
}
