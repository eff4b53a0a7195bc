/*
 * Response type for SmsVerifyCodeRequest, carrying one integer interval.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

public class RspSmsVerifyCode extends RspBase<RspSmsVerifyCode>{
	 public int interval;

}
