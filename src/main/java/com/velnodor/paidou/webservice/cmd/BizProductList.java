/*
 * Builds a GET request for the products of one business, identified by bid, parsed into
 * RspBizProductList.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspBizProductList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class BizProductList extends BaseRequest<RspBizProductList> {

	public String bizId;
	
	
	/**
	 * Unlike most requests here, handler and what come before the business id.
	 */
	public BizProductList(Handler handler, int what, String bizId, Object responseObj) {
		super(RspBizProductList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		this.bizId = bizId;
	}

	@Override
	protected String getUrl() {
		// The id is URL-encoded.
		return BASE_URL + "products/list?bid=" + URLEncoder.encode(bizId);
	}



}
