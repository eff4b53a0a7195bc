/*
 * Response holding city names as strings and an integer last update time.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import java.util.List;

public class RspCityList extends RspBase<RspCityList>{
	public List<String> city_list;
	public int last_update_time;
}
