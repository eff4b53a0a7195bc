/*
 * Response carrying one OrderSimple in order_brief_info.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.OrderSimple;

public class RspOrderSimple extends RspBase<RspOrderSimple>{
	public OrderSimple order_brief_info;
}
