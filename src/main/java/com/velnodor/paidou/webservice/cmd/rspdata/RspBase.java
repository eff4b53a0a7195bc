/*
 * Base response that adds err_code and err_msg; each subclass passes itself as T.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.GsonObj;

public class RspBase<T> extends GsonObj<T>{
	public int err_code;
	public String err_msg;
}
