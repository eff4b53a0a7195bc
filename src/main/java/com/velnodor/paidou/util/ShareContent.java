/*
 * A plain holder whose fields the caller fills; ShareUtil reads only title, text and url.
 */
package com.velnodor.paidou.util;

/**
 * What ExtendTaskActivity's page asks to share.
 */
public class ShareContent {
	public String title;
	public String text;
	public String imageUrl;
	public String imagePath;
	public String titleUrl;
	public String url;
	public String site;
	public String siteUrl;
}
