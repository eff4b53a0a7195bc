/*
 * Response type for ProductDetailRequest, holding one ProductDetail.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.ProductDetail;

public class RspProductDetail extends RspBase<RspProductDetail>{
	public ProductDetail product;
}
