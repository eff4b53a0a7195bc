/*
 * Starts fire-and-forget requests. Each is built with a null handler and what 0, so no reply
 * message is sent, and only the request classes themselves keep the results. Callers choose a
 * group: initUserInfo after login, initData for the subway and task lists, and initOtherData for
 * the index tasks.
 */
package com.velnodor.paidou.service;

import android.content.Context;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.webservice.cmd.AdTaskList;
import com.velnodor.paidou.webservice.cmd.GetUser;
import com.velnodor.paidou.webservice.cmd.SubwayRequest;
import com.velnodor.paidou.webservice.cmd.TaskListRequest;

/**
 * Background refreshes of the data the screens read: the user (into the session), the subway
 * lines (into the database) and the task lists. Each request runs on its own worker thread.
 */
public class InitDataService {

	/** The city whose subway lines are kept. */
	public static final String CITY = "北京";

	/**
	 * After login: push alias for the user, then a fresh copy of the user.
	 */
	public static void initUserInfo(Context ctx) {
		MyApp.setAlias();
		startRefreshUserInfo(ctx);
	}

	public static void initData(Context ctx) {
		startRefreshSubwayInfo(ctx);
		startRefreshTasks(ctx);
	}

	public static void initOtherData(Context ctx) {
		startRefreshIndexTasks(ctx);
	}

	/**
	 * GetUser saves the reply into the session. Nothing to do when no one is signed in.
	 */
	public static void startRefreshUserInfo(Context ctx) {
		if (MyApp.session.user != null) {
			new GetUser(MyApp.session.user.uid, null, 0, null).execute();
		}
	}

	/**
	 * SubwayRequest stores the lines and stations of CITY in the database.
	 */
	public static void startRefreshSubwayInfo(Context ctx) {
		new SubwayRequest(CITY, null, 0, null).execute();
	}

	public static void startRefreshTasks(Context ctx) {
		new TaskListRequest(uid(), "", "android", 20, 1, null, 0, null).execute();
	}

	public static void startRefreshIndexTasks(Context ctx) {
		new AdTaskList("", uid(), null, 0, null).execute();
	}

	/**
	 * An empty string rather than null when signed out, so the task requests always get a uid
	 * value.
	 */
	private static String uid() {
		return MyApp.session.user != null ? MyApp.session.user.uid : "";
	}
}
