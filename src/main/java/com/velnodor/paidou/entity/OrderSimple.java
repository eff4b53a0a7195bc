/*
 * Serializable basic order record that OrderDetail extends, holding product, merchant, price,
 * score, count and status fields; prices and scores are ints, while status and type are plain
 * strings.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;

public class OrderSimple implements Serializable{
	private static final long serialVersionUID = 5217482599663202307L;

	public String oid;
	public String pid;
	public String name;
	public String avatar;
	public String biz_name;
	public int original_price;//商品原价
	public int total_price;
	public int unit_price;//单价
	public String status;
	public String type;
	public int count;
	public String memo;
	public String redeem_time;
	public String uid;
	
	public int total_score;
	public int unit_score;
	public long create_time;
	public int award_score;//获取的积分
	public String bid;
	
}
