/*
 * Holds the five text views of one ScoreRecordAdapter row so recycled rows skip findViewById.
 */
package com.velnodor.paidou.adapter;

import android.widget.TextView;

class ScoreViewHolder {
	final ScoreRecordAdapter adapter;
	
	TextView titleView;		// 记录名称
	TextView scoreKeyView;	//赚取或消费
	TextView scoreView;		// 派豆数
	TextView moneyView;		// 金额
	TextView timeView;		// 创建时间
	
	ScoreViewHolder(ScoreRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
