/*
 * One cached pool: idle threads are reused and new ones are made when all are busy, with no upper
 * bound.
 */
package com.velnodor.paidou.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads for code that runs requests with executeSync.
 */
public class ThreadPools {
	private static final ExecutorService http = Executors.newCachedThreadPool();

	public static void executeHttp(Runnable task) {
		http.execute(task);
	}
}
