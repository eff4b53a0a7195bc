/*
 * Response type for ScoreListRequest: Score entries plus total and count integers.
 */
package com.velnodor.paidou.webservice.cmd.rspdata;

import com.velnodor.paidou.entity.Score;

import java.util.List;

public class RspScoreList extends RspBase<RspScoreList> {
	public List<Score> score_list;
	public int total;
	public int count;
}
