/*
 * Plain data holder for one user comment on a product, with author details and the time as a
 * string.
 */
package com.velnodor.paidou.entity;

public class Comment {
	public String product_id;
	public String cid;
	public String user_id;
	public String user_avatar;
	public String user_title;
	public String time;
	public String message;
}
