/*
 * Full product record that adds photos, a start time, a nested merchant summary, a favourite flag,
 * notes and a merchant id to ProductSimple.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;
import java.util.List;

public class ProductDetail extends ProductSimple implements Serializable{
	private static final long serialVersionUID = -3201916877424159475L;
	
	public List<String> photos;
	public int start_time;
	public ProductBizSimple biz;
	public int user_fav;
	public String notes;
	public String biz_id;
}
