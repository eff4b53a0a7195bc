package com.velnodor.paidou.entity;

/**
 * create_time is an int, unlike the long times in orders.
 */
public class Score {
	public String uid;//用户ID
	public String pid;//商品ID
	public String tid;//任务ID
	public String bid;//商家ID
	public String oid;
	public String event;
	public int score;//增加的积分
	public int create_time;//增加积分时的时间
	public String title;
	public String p_name;//商品名称
	public int p_count;
	public String biz_name;
}
