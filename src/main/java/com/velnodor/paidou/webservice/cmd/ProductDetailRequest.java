/*
 * Builds a GET request for one product's details for a user; getUrl puts the encoded product id
 * and user id into pid and uid.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspProductDetail;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class ProductDetailRequest extends BaseRequest<RspProductDetail> {
	public ProductDetailRequest(String productId, String uid,  Handler handler, int what, Object responseObj) {
		super(RspProductDetail.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.productId = productId;
		this.uid = uid;
	}

	@Override
	protected String getUrl() {		
		// Both ids must be non-null, because URLEncoder.encode throws on null.
		return BASE_URL + "products/item?pid="+URLEncoder.encode(productId)+"&uid="+URLEncoder.encode(uid);
	}
	
	public String productId;
	public String uid;
	

}
