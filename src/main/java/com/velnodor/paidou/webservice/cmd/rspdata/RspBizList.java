/*
 * Response holding a list of BizSimple entries plus total and count integers.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.BizSimple;

import java.util.List;

public class RspBizList extends RspBase<RspBizList>{
	public List<BizSimple> biz_list;
	public int total;
	public int count;
}
