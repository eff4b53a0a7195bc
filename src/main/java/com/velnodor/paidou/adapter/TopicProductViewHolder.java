/*
 * Holds the eight views of one TopicProductAdapter row. They are found once at inflation and
 * reused whenever the row is recycled.
 */
package com.velnodor.paidou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TopicProductViewHolder {
	final TopicProductAdapter adapter;
	
	ImageView avatarView;
	TextView nameView;
	TextView bizNameView;
	TextView marketPriceView, salePriceView;
	
	TextView scoreMaxView;
	TextView earnMoneyView;
	TextView soldCountView;
	
	TopicProductViewHolder(TopicProductAdapter adapter) {
		this.adapter = adapter;
	}
}
