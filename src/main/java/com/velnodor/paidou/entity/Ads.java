/*
 * Gson-mapped ad record whose field names are its JSON keys; JSON conversion comes from GsonObj.
 */
package com.velnodor.paidou.entity;

public class Ads extends GsonObj<Ads>{
	public String ad_id;
	public String type;
	public String image_url;
	public String relate_id;
	public String url;
	public String locate;
	public int hotweight;
	public int station_id;
		
}
