/*
 * Joins the order's fields into quoted key="value" pairs in a fixed order.
 */
package com.velnodor.paidou.alipay;

import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.util.DateUtil;

/**
 * The order string handed to AliPay.pay for an order: its id, name and total in yuan.
 */
public class AlipayOrderBuilder {
	static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	static final String SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * The total is read as cents and turned into a two-decimal yuan string, e.g. total_price 1990
	 * gives total_fee="19.90".
	 */
	public static String build(OrderSimple order) {
		return "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + order.oid
				+ "\"&subject=\"" + order.name + "\"&body=\"" + order.name + "\"&total_fee=\""
				+ DateUtil.formatMoney(order.total_price)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}
}
