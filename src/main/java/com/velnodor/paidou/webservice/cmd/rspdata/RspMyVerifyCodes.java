/*
 * Response holding MyVerifyCode entries with total and count integers.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.MyVerifyCode;

import java.util.List;

public class RspMyVerifyCodes extends RspBase<RspMyVerifyCodes>{
	public List<MyVerifyCode> verify_codes;
	public int total;
	public int count;
}
