/*
 * Sends a POST to sms/send with the mobile number in the query string, and reads the reply's
 * interval field from RspSmsVerifyCode.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspSmsVerifyCode;

import org.apache.http.client.methods.HttpPost;

public class SmsVerifyCodeRequest extends BaseRequest<RspSmsVerifyCode> {
	public SmsVerifyCodeRequest(String mobile, Handler handler, int what, Object responseObj) {
		super(RspSmsVerifyCode.class, HttpPost.METHOD_NAME, handler, what, responseObj);
		this.mobile = mobile;
	}

	@Override
	protected String getUrl() {
		return BASE_URL + "sms/send?mobile="+mobile;
	}
	
	public String mobile;

}
