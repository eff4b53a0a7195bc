/*
 * Plain data holder for a task record: limits, join count, text, a link and int times; money and
 * score are strings.
 */
package com.velnodor.paidou.entity;

public class NewTask {
	public String tid;
	public String type;
	public String status;
	public String score_type;
	public int limit_all;
	public int limit_user;
	public int join_count;
	public String title;
	public String desc;
	public String task_url;
	public int create_time;
	public int start_time;
	public int end_time;
	public String money;
	public String score;
	public String image_url;
}
