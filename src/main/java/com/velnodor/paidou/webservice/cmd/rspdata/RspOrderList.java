/*
 * Response type for OrderListRequest: OrderSimple entries plus total and count integers.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.OrderSimple;

import java.util.List;

public class RspOrderList extends RspBase<RspOrderList>{
	public List<OrderSimple> orders_list;
	public int total;
	public int count;
}
