/*
 * Builds a paged GET request for a user's orders filtered by status; getUrl reads the four values
 * the constructor stores in public fields.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.entity.OrderStatus;
import com.velnodor.paidou.webservice.cmd.rspdata.RspOrderList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class OrderListRequest extends BaseRequest<RspOrderList> {
	public OrderListRequest(String uid, OrderStatus orderStatus, int limit, int page, Handler handler, int what, Object responseObj) {
		super(RspOrderList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.uid = uid;
		this.orderStatus = orderStatus;
		this.limit = limit;
		this.page = page;
	}

	@Override
	protected String getUrl() {		
		// The status is added as orderStatus.toString(), encoded. For example, uid "u1", limit 10
		// and page 2 give "orders/list?uid=u1&status=...&limit=10&page=2".
		return BASE_URL + "orders/list?uid="+ URLEncoder.encode(uid)+"&status="+URLEncoder.encode(orderStatus.toString())+"&limit="+limit+"&page="+page;
	}
	
	public String uid;
	public OrderStatus orderStatus;
	public int limit;
	public int page;
	

}
