/*
 * Asks by GET for the payment parameters of one order on a given pay channel, returning
 * RspPayParams.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspPayParams;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class PayParamsRequest extends BaseRequest<RspPayParams> {
	public PayParamsRequest(String uid, String orderId, String payChannel,  Handler handler, int what, Object responseObj) {
		super(RspPayParams.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.uid = uid;
		this.orderId = orderId;
		this.payChannel = payChannel;
	}

	@Override
	protected String getUrl() {		
		// uid and orderId are URL-encoded and must be non-null, while payChannel is appended as
		// given.
		return BASE_URL + "orders/get_pay_params?uid="+URLEncoder.encode(uid)+"&oid="+URLEncoder.encode(orderId)+"&pay_channel="+payChannel;
	}
	
	String uid;
	String orderId;
	String payChannel;
}
