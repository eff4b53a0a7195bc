/*
 * Builds the GET request for one order; getUrl puts the encoded order id into the oid query
 * parameter, and the reply is parsed as RspOrderDetail.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspOrderDetail;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class OrderDetailRequest extends BaseRequest<RspOrderDetail> {
	public OrderDetailRequest(String orderId, Handler handler, int what,
			Object responseObj) {
		super(RspOrderDetail.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.orderId = orderId;
	}

	@Override
	protected String getUrl() {		
		// orderId must be non-null, since URLEncoder.encode throws on null.
		return BASE_URL + "orders/item?oid="+URLEncoder.encode(orderId);
	}
	
	public String orderId;
}
