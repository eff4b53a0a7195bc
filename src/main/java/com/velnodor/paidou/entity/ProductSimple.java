/*
 * Serializable product summary that ProductDetail extends and TopicInfo holds, with title, prices,
 * stock, sales, purchase limit, like and comment counts and return fields; every price and count
 * is an int.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;

public class ProductSimple implements Serializable{
	private static final long serialVersionUID = 5947076659259139806L;
	
	public String pid;
	public String title;
	public String info;
	public String avatar;
	public int purchase_price;
	public int earn_money;
	public int score_max;//商品可赚取的最大积分
	public int in_stock;//系统库存
	public int sold_count;//已售数量
	public int display_stock;//显示库存
	public int limit_user;//用户限购
	public String biz_name;//商家名字

	public int market_price;
	public int sale_price;
	public int end_time;
	public int return_rate;
	public int like_count;
	public int comment_count;

	public int return_socre;

	public int original_price;
	public int hotweight;
}
