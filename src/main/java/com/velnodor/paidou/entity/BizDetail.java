/*
 * Full merchant record that adds contact, location, category, product list, redemption and station
 * fields to the basic merchant fields, and stays serializable with its inherited fields.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;
import java.util.List;

public class BizDetail extends BizSimple implements Serializable{
	/**
	 * 商家详细信息
	 */
	private static final long serialVersionUID = -2151599491033342030L;
	
	public int max_score;
	public int balance;
	public String phone;
	public List<String> categories;
	public List<ProductSimple> products_list;
	public List<String> redeem_time;
	public String city;
	/**
	 * Coordinates are kept as strings, not numbers.
	 */
	public String latitude;
	public String longitude;
	public long create_time;
	public String station_name;
	public int station_id;
	public String qrcode_url;//二维码
}
