/*
 * Response carrying a single boolean exist flag.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

public class RspCheckVerifyCode extends RspBase<RspCheckVerifyCode>{
	public boolean exist;
}
