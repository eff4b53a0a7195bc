/*
 * Order-creation request fields, turned into JSON through toJsonString inherited from GsonObj.
 */
package com.velnodor.paidou.entity;

public class CreateOrderParams extends GsonObj<CreateOrderParams>{
	public String pid;
	public String bid;
	public int count;
	public int total_price;

	public String type;
	public String memo;
	public String redeem_time;
	public int total_score;
	public String uid;

}
