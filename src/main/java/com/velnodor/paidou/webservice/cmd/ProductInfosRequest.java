/*
 * Fetches by GET one product's sketch, which RspProductInfos holds as text and a list of picture
 * strings; only the encoded product id goes into the URL.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspProductInfos;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class ProductInfosRequest extends BaseRequest<RspProductInfos> {
	public ProductInfosRequest(String productId, Handler handler, int what,
			Object responseObj) {
		super(RspProductInfos.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.productId = productId;
	}

	@Override
	protected String getUrl() {		
		return BASE_URL + "products/sketch?pid="+URLEncoder.encode(productId);
	}
	
	public  String productId;
}
