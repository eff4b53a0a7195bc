package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSmsVerifyCode;

/**
 * Unlike the other requests this one is POST, yet mobile is still carried in the query string.
 */
public class SmsVerifyCodeRequest extends BaseRequest<RspSmsVerifyCode> {
	public SmsVerifyCodeRequest(String mobile, Handler handle, int what, Object object) {
		super(RspSmsVerifyCode.class, "POST", handle, what, object);
		this.mobile = mobile;
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "sms/send?mobile="+mobile;
	}
	
	public String mobile;

}
