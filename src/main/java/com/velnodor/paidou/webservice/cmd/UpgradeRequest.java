package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspUpgrade;

/**
 * Takes no parameters, and app_id is fixed at 0 in every URL.
 */
public class UpgradeRequest extends BaseRequest<RspUpgrade> {
	public UpgradeRequest(Handler handle, int what, Object object) {
		super(RspUpgrade.class, "GET", handle, what, object);
	}
	
	@Override
	protected String getUrl() {		
		return BASE_URL + "upgrade/item?app_id=0";
	}
}
