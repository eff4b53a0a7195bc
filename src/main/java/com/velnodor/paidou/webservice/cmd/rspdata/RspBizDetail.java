/*
 * Response carrying one BizDetail in the biz field.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.BizDetail;

public class RspBizDetail extends RspBase<RspBizDetail>{
	public BizDetail biz;
}
