/*
 * Builds a paged GET request for a user's score list of one type; getUrl reads the values the
 * constructor stores in public fields.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspScoreList;

import org.apache.http.client.methods.HttpGet;

import java.net.URLEncoder;

public class ScoreListRequest extends BaseRequest<RspScoreList>{
	public ScoreListRequest(String uid, String type, int limit, int page, Handler handler,
			int what, Object responseObj) {
		super(RspScoreList.class, HttpGet.METHOD_NAME, handler, what, responseObj);
		
		this.uid = uid;
		this.type = type;
		this.limit = limit;
		this.page = page;
	}

	@Override
	protected String getUrl() {
		// Only uid is URL-encoded, so "a b" becomes "uid=a+b"; type, limit and page are appended
		// unchanged.
		return BASE_URL + "user/score_list?uid="+URLEncoder.encode(uid)+"&type="+type+"&limit="+limit+"&page="+page;
	}

	public String uid;
	public String type;
	public int limit;
	public int page;
}
