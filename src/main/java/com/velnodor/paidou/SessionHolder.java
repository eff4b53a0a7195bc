/*
 * Lazily created singleton that keeps the logged-in user and ads in memory and mirrors changes
 * into AppSetting as JSON strings. The constructor restores the user from the stored user-info
 * string, setUser and setAds persist only non-null values, and logout clears both the in-memory
 * user and the stored copy.
 */
package com.velnodor.paidou;

import android.content.Context;

import com.velnodor.paidou.entity.Ads;
import com.velnodor.paidou.entity.PushMsg;
import com.velnodor.paidou.entity.User;
import com.velnodor.paidou.setting.AppSetting;

public class SessionHolder {

	private static SessionHolder instance = null;

	public User user = null;
	public Ads ads = null;

	private SessionHolder(Context ctx) {

		AppSetting.getOrCreate(ctx);
		user = User.parse(AppSetting.getInstance().getUserInfo(), User.class);
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; the context is used only by
	 * the call that creates it.
	 */
	public static synchronized SessionHolder getInstance(Context ctx) {
		if (instance == null) {
			instance = new SessionHolder(ctx);
		}
		return instance;
	}

	/**
	 * Order matters: the alias removal and the push message cleanup both use the uid, so they run
	 * before the user is set to null, and the stored copy is then overwritten with an empty
	 * string.
	 */
	public void logout() {
		if (MyApp.session.user != null) {
			MyApp.unsetAlias();
			PushMsg.removeAll(MyApp.session.user.uid);
			MyApp.session.user = null;
			AppSetting.getInstance().saveUserInfo("");
		}
	}

	public void setAds(Ads ads) {
		if (ads != null) {
			this.ads = ads;
			AppSetting.getInstance().saveAdInfo(this.ads.toJsonString());
		}
	}

	public void setUser(User user) {
		if (user != null) {
			this.user = user;
			AppSetting.getInstance().saveUserInfo(this.user.toJsonString());
		}
	}
}
