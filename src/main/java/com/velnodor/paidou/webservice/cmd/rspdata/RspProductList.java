/*
 * Response holding a list of ProductSimple entries with total and count integers.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.ProductSimple;

import java.util.List;

public class RspProductList extends RspBase<RspProductList>{
	public List<ProductSimple> products_list;
	public int total;
	public int count;
}
