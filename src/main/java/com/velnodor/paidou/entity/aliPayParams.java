/*
 * Holds the single alipay_info string used for Alipay payment.
 */
package com.velnodor.paidou.entity;

public class aliPayParams {
	public String alipay_info;
}
