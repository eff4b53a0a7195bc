package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspBizDetail;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class BizDetail2 extends BaseRequest<RspBizDetail> {

	public String bizId;
	

	public BizDetail2(String bizId, Handler handler, int what, Object responseObj) {
		super(RspBizDetail.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		this.bizId = bizId;
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "bizs/item?bid=" + URLEncoder.encode(bizId);
	}
}
