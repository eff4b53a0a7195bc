/*
 * Maps a task status string to a button label.
 */
package com.velnodor.paidou.util;

public class TaskUtil {

	/**
	 * The label of a task status: "available" can be joined, "complete" is done, any other has
	 * ended.
	 */
	public static String getTaskStatusText(String status) {
		// Calling equals on the literal means a null status is accepted and falls through to the
		// last label.
		if ("available".equals(status))
			return "去完成";
		if ("complete".equals(status))
			return "已完成";
		return "已结束";
	}
}
