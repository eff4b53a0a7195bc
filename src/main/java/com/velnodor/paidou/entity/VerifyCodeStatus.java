/*
 * String constants for verification code states; the constant UNCONSUME holds the value
 * unconsumed.
 */
package com.velnodor.paidou.entity;

public class VerifyCodeStatus {
	/**
	 * 核销码状态
	 *
	 */
	public static final String UNCONSUME = "unconsumed";//未消费,//待消费
	public static final String CONSUMED = "consumed";// 已消费
	public static final String REFUNDING = "refunding";//退款中
    public static final String REFUNDED = "refunded";//退款成功
}
