/*
 * Response whose only own field is an integer value.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

public class RspCheckCdkey extends RspBase<RspCheckCdkey>{
	public int value;
}
