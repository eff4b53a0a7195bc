/*
 * Serializable merchant summary nested in ProductDetail, with name, address, tel and a list of
 * redemption time strings.
 */
package com.velnodor.paidou.entity;

import java.io.Serializable;
import java.util.List;

public class ProductBizSimple implements Serializable{
	private static final long serialVersionUID = 5989368899664865676L;
	public List<String> redeem_time;
	public String address;
	public String name;
	public String tel;
}
