/*
 * Response type for ProductInfosRequest: a text string and a list of picture strings.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import java.util.List;

public class RspProductInfos extends RspBase<RspProductInfos>{
	public String text;
	public List<String> pics;
}
