/*
 * Serializable verification code in an order's verify_codes list, with a code, a status, a redeem
 * deadline and a product name.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;

public class OrderVerifyCode implements Serializable{
	private static final long serialVersionUID = -420072004825242836L;
	
	public String code;
	public String status;
	public long redeem_end_time;
	public String product_name;
}
