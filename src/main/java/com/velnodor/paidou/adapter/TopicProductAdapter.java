/*
 * Lists the products of a topic. For each TopicInfo, its ProductSimple data fills the image,
 * title, shop name, struck-through market price, sale price, maximum score, savings and sold
 * count. Rows are recycled with a TopicProductViewHolder kept in the view's tag. Money values are
 * formatted by DateUtil.formatMoney.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.ProductSimple;
import com.velnodor.paidou.entity.TopicInfo;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ImageLoaderHelper;

import java.util.List;

public class TopicProductAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	private List<TopicInfo> topics;
	
	public TopicProductAdapter(Context context, List<TopicInfo> topics) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.topics = topics;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn and getView never reads it.
		return topics != null ? topics.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return topics != null ? topics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicProductViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_of_product2, null);
			holder = new TopicProductViewHolder(this);
			
			holder.avatarView = (ImageView)convertView.findViewById(R.id.product_avatar_url);
			holder.nameView = (TextView)convertView.findViewById(R.id.product_name);
			holder.bizNameView = (TextView)convertView.findViewById(R.id.biz_name);
			
			holder.marketPriceView = (TextView)convertView.findViewById(R.id.market_price);
			// Set once when the row is inflated. The flag lives on the view's paint, so it stays
			// through recycling.
			holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			holder.salePriceView = (TextView)convertView.findViewById(R.id.sale_price_list_item);
			
			holder.scoreMaxView = (TextView)convertView.findViewById(R.id.score_max);
			holder.earnMoneyView = (TextView)convertView.findViewById(R.id.earn_money);
			holder.soldCountView = (TextView)convertView.findViewById(R.id.sold_count);
			
			convertView.setTag(holder);
		} else {
			holder = (TopicProductViewHolder)convertView.getTag();
		}
		
		TopicInfo info = topics.get(position);
		// A null TopicInfo or null data skips binding, so a recycled row keeps the previous
		// product's values.
		ProductSimple data = info != null ? info.data : null;
		if (data != null) {
			ImageLoaderHelper.getInstance().displayProductImage(data.avatar, holder.avatarView);
			holder.nameView.setText(data.title);
			holder.bizNameView.setText(data.biz_name);
			holder.marketPriceView.setText(DateUtil.formatMoney(data.market_price) + "元");
			holder.salePriceView.setText(DateUtil.formatMoney(data.sale_price));
			
			// Concatenating with "" turns the int into a string. This makes setText take a
			// CharSequence instead of treating the number as a resource id.
			holder.scoreMaxView.setText("" + data.score_max);
			holder.earnMoneyView.setText("省" + DateUtil.formatMoney(data.earn_money) + "元");
			// The concatenation likewise builds a string, so the count is not read as a resource
			// id.
			holder.soldCountView.setText(data.sold_count + "人已兑换");
		}
		
		return convertView;
	}
}
