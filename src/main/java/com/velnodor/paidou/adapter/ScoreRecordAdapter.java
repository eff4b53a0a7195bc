/*
 * Lists bean score records. Each row gets a title chosen from several fields, an earn or spend
 * label set by scoreType, the absolute bean count, its value in yuan and the formatted creation
 * time. appendScores adds to the current list or adopts the given one.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.Score;
import com.velnodor.paidou.util.DateUtil;

import java.util.List;

public class ScoreRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Score> scores;
	private int scoreType;
	
	public void setScores(List<Score> scores) {
		this.scores = scores;
	}
	
	/**
	 * Adds to the list passed in earlier, so that list must be modifiable. When a list is already
	 * set, items must not be null, because addAll rejects null.
	 */
	public void appendScores(List<Score> items) {
		if (scores != null) {
			scores.addAll(items);
		} else {
			setScores(items);
		}
	}
	
	public ScoreRecordAdapter(Context context, List<Score> scores, int type) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.scores = scores;
		this.scoreType = type;
	}

	@Override
	public int getCount() {
		return scores != null ? scores.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return scores != null ? scores.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_score_record, null);
			holder = new ScoreViewHolder(this);
			
			holder.titleView = (TextView)convertView.findViewById(R.id.score_title);
			holder.scoreKeyView = (TextView)convertView.findViewById(R.id.earn_score_text_key);
			holder.scoreView = (TextView)convertView.findViewById(R.id.earn_score_text);
			holder.moneyView = (TextView)convertView.findViewById(R.id.earn_money_text);
			holder.timeView = (TextView)convertView.findViewById(R.id.create_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ScoreViewHolder)convertView.getTag();
		}
		
		// Each entry is dereferenced without a check, so it must not be null.
		Score score = scores.get(position);
		
		//设置记录名称，都为空时使用默认名称
		if(score.p_name != null && !"".equals(score.p_name)){
			holder.titleView.setText(score.p_name);
		}else if(score.biz_name != null && !"".equals(score.biz_name)){
			holder.titleView.setText(score.biz_name);
		}else if(score.title != null && !"".equals(score.title)){
			holder.titleView.setText(score.title);
		}else{
			holder.titleView.setText("派豆记录的名字");
		}
		//赚取或消费派豆
		if(scoreType == 1){
			holder.scoreKeyView.setText("赚取");
		}else if(scoreType == 2){
			holder.scoreKeyView.setText("消费");	
		}
		
		// The absolute value is used, so a spend stored as -25 is shown as 25.
		holder.scoreView.setText(Math.abs(score.score) + "派豆");
		
		// The amount is the score divided by 10.0 and made positive: -25 gives 2.5元, and 30 gives
		// 3.0元.
		holder.moneyView.setText(Math.abs(score.score / 10.0) + "元");
		holder.timeView.setText("创建时间： " + DateUtil.formatDate(score.create_time));
		
		return convertView;
	}
}
