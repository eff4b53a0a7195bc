/*
 * Holds the WeChat Pay fields as strings, timestamp included, each with a wxpay_ prefix.
 */
package com.velnodor.paidou.entity;

public class wxPayParams {
	public String wxpay_appid;
	public String wxpay_noncestr;
	public String wxpay_package_value;
	public String wxpay_timestamp;
	public String wxpay_partnerid;
	public String wxpay_prepareid;
	public String wxpay_sign;
}
