/*
 * Keeps one lazily created instance, guarded by the class lock, next to a shared cached thread
 * pool that starts threads on demand and reuses idle ones.
 */
package com.velnodor.paidou.webservice;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the requests share: the application context and the worker threads of ApiRequest.execute.
 */
public class RequestManager {

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static RequestManager instance;

	public final Context context;

	private RequestManager(Context context) {
		this.context = context;
	}

	public static synchronized RequestManager getOrCreate(Context ctx) {
		if (instance == null) {
			// Only the first caller's context counts, and later arguments are ignored; ctx itself
			// is kept only when it reports no application context.
			instance = new RequestManager(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
		}
		return instance;
	}
}
