/*
 * Checks an SMS code for a mobile number with a POST whose values sit in the URL query, and parses
 * the reply into RspCheckVerifyCode.
 */
package com.velnodor.paidou.webservice.cmd;

import android.os.Handler;

import com.velnodor.paidou.webservice.cmd.rspdata.RspCheckVerifyCode;

import org.apache.http.client.methods.HttpPost;

import java.net.URLEncoder;

public class CheckVerifyCode extends BaseRequest<RspCheckVerifyCode> {

    public String mobile;
    public String smsCode;

    public CheckVerifyCode(String mobile, String smsCode, Handler handler, int what, Object responseObj) {
        super(RspCheckVerifyCode.class, HttpPost.METHOD_NAME, handler, what, responseObj);
        this.mobile = mobile;
        this.smsCode = smsCode;
    }

    @Override
    protected String getUrl() {
        // Both values are URL-encoded under the keys mobile and sms_code.
        return BASE_URL + "sms/verify?mobile=" + URLEncoder.encode(mobile) + "&sms_code=" + URLEncoder.encode(smsCode);
    }
}
