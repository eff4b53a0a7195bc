/*
 * Full order record that adds verification codes, payment channel data, and redeem and pay times
 * to the OrderSimple fields.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetail extends OrderSimple implements Serializable{
	/**
	 *  订单详细
	 */
	private static final long serialVersionUID = -4632993419866679705L;
	
	public List<OrderVerifyCode> verify_codes;
	public String pay_notify_id;
	public String pay_channel;
	public long redeem_end_time;
	public long pay_time;
}
