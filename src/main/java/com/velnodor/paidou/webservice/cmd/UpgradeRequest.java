/*
 * Requests upgrade information by GET with a fixed query, so it holds no values of its own; the
 * reply arrives as RspUpgrade.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspUpgrade;

import org.apache.http.client.methods.HttpGet;

public class UpgradeRequest extends BaseRequest<RspUpgrade> {
	public UpgradeRequest(Handler handler, int what, Object responseObj) {
		super(RspUpgrade.class, HttpGet.METHOD_NAME, handler, what, responseObj);
	}
	
	@Override
	protected String getUrl() {		
		return BASE_URL + "upgrade/item?app_id=0";
	}
}
