/*
 * String constants for the merchant business types self and join.
 */
package com.velnodor.paidou.entity;

public class BizType {

	// 业务类型
	public static final String SELF = "self";
	public static final String JOIN = "join";// 加盟
}
