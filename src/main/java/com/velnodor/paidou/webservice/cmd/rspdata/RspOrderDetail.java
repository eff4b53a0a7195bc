/*
 * Response type for OrderDetailRequest, holding one OrderDetail in order_info.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.OrderDetail;

public class RspOrderDetail extends RspBase<RspOrderDetail>{
	public OrderDetail order_info;
}
