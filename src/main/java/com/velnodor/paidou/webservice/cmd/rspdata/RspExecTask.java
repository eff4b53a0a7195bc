/*
 * Response carrying one integer score.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

public class RspExecTask extends RspBase<RspExecTask>{
	public int score ;
}
