/*
 * Response type for SubwayRequest: subway lines and the server's last update time.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.SubwayLine;

import java.util.List;

public class RspSubway extends RspBase<RspSubway>{
	public List<SubwayLine> line_list;
	public int last_update_time;
}
