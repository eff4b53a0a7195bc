/*
 * Serializable verification code record for one of the user's orders, holding product, merchant,
 * status and time fields, with a toString that prints every field.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;

public class MyVerifyCode implements Serializable {
	private static final long serialVersionUID = 3930822614394745114L;
	public String product_name;
	public String code;
	public String status;
	/**
	 * Times here are ints, while OrderVerifyCode keeps redeem_end_time as a long.
	 */
	public int redeem_end_time;
	public String oid;
	public String avatar;
	public String biz_name;
	public int consume_time;
	
	@Override
	public String toString() {
		return "MyVerifyCode [product_name=" + product_name + ", code=" + code + ", status=" + status + ", redeem_end_time=" + redeem_end_time + ", oid=" + oid + ", avatar=" + avatar
				+ ", biz_name=" + biz_name + ", consume_time=" + consume_time + "]";
	}
	
}
