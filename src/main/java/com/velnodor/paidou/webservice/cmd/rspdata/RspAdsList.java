/*
 * Response holding a list of Ads banners, along with RspBase's error fields.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.Ads;

import java.util.List;

public class RspAdsList extends RspBase<RspAdsList>{
	public List<Ads> banners;
}
