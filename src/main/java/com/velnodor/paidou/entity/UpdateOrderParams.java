/*
 * Order update request fields, turned into JSON through GsonObj.toJsonString.
 */
package com.velnodor.paidou.entity;

public class UpdateOrderParams extends GsonObj<UpdateOrderParams>{
	public String oid;
	public int total_price;
	public String redeem_time;
	public String memo;
	public int total_score;
}
