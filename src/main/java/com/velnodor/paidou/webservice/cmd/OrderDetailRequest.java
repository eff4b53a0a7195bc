package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspOrderDetail;

import java.net.URLEncoder;

public class OrderDetailRequest extends BaseRequest<RspOrderDetail> {
	public OrderDetailRequest(String orderId, Handler handle, int what,
			Object object) {
		super(RspOrderDetail.class, "GET", handle, what, object);
		
		this.orderId2 = orderId;
	}

	/**
	 * Builds orders/item?oid=<encoded id>. A null order id makes URLEncoder.encode throw a
	 * NullPointerException.
	 */
	@Override
	protected String getUrl() {		
		return BASE_URL + "orders/item?oid="+URLEncoder.encode(orderId2);
	}
	
	public String orderId2;
}
