/*
 * Response type for PayParamsRequest, with separate fields for the ali, bank and wx payment
 * parameter types.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.aliPayParams;
import com.velnodor.paidou.entity.bankPayParams;
import com.velnodor.paidou.entity.wxPayParams;

public class RspPayParams extends RspBase<RspPayParams>{
	public aliPayParams alipay_params;
	public bankPayParams bankpay_params;
	public wxPayParams wxpay_params;
}
