/*
 * Response carrying one User and a product_url string.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.User;

public class RspUser extends RspBase<RspUser>{
	public User user;
	public String product_url;
}
