/*
 * Serializable basic merchant record that BizDetail extends, holding identity, address, brief,
 * price, product-count and scan-code fields.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;

public class BizSimple implements Serializable{
	/**
	 * 商家基本信息
	 */
	private static final long serialVersionUID = 1903486691845579994L;
	
	public String bid;
	public String name;
	public String address;
	public int products_count;
	public int product_count;
	public String avatar_url;
	public String brief;
	public int avg_price;
	public int support_scancode;
}
