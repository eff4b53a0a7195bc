/*
 * Builds a GET request parsed into RspBizDetail, whose address appends bizId to BASE_URL as the
 * bid query parameter, URL-encoded so characters such as & or spaces cannot break the query.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspBizDetail;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class BizDetailRequest extends BaseRequest<RspBizDetail> {

	public String bizId;
	

	public BizDetailRequest(String bizId, Handler handler, int what, Object responseObj) {
		super(RspBizDetail.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		this.bizId = bizId;
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "bizs/item?bid=" + URLEncoder.encode(bizId);
	}
}
