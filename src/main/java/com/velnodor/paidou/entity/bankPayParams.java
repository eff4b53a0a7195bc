/*
 * Wraps one string field, tn, for bank payment.
 */
package com.velnodor.paidou.entity;

public class bankPayParams {
	public String tn;
}
