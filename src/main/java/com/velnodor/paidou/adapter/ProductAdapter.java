/*
 * Adapter that lists simple products with an image, title, biz_name, struck-through market price,
 * sale price, maximum score, savings and sold count. The adapter keeps the list it is given, so
 * appendProducts adds into that same list. Neither setProducts nor appendProducts notifies the
 * view. Row views are cached in a ProductHolder set as the tag.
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
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ImageLoaderHelper;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;
	private List<ProductSimple> products;

	public ProductAdapter(Context context, List<ProductSimple> products) {
		super();

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.products = products;
	}

	public void setProducts(List<ProductSimple> products) {
		this.products = products;
	}

	/**
	 * Adopts the given list when none is held yet; otherwise adds its items to the end of the held
	 * list.
	 */
	public void appendProducts(List<ProductSimple> products) {
		if (null != this.products) {
			this.products.addAll(products);
		} else {
			this.setProducts(products);
		}
	}

	public int getCount() {
		return null != this.products ? this.products.size() : 0;
	}

	public Object getItem(int position) {
		// Only a null list gives null; a position outside the list throws from List.get.
		return null != this.products ? this.products.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder;

		// Child views are looked up once per inflated row and cached in the holder.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.list_item_of_product2, null);
			holder = new ProductHolder(this);
			holder.avatarView = ((ImageView) convertView
					.findViewById(R.id.product_avatar_url));
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.product_name));
			holder.bizNameView = ((TextView) convertView
					.findViewById(R.id.biz_name));
			holder.marketPriceView = ((TextView) convertView
					.findViewById(R.id.market_price));
            // Set once when the view is inflated and kept on recycle, added to the paint's flags.
            holder.marketPriceView.getPaint().setFlags(
                    holder.marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.salePriceView = ((TextView) convertView
                    .findViewById(R.id.sale_price_list_item));
            holder.scoreMaxView = ((TextView) convertView
                    .findViewById(R.id.score_max));
            holder.earnMoneyView = ((TextView) convertView
                    .findViewById(R.id.earn_money));
            holder.soldCountView = ((TextView) convertView
                    .findViewById(R.id.sold_count));
            convertView.setTag(holder);

		} else {
			holder = (ProductHolder) convertView.getTag();
		}

		// Null entries are skipped.
		ProductSimple product = this.products.get(position);
		if (null != product) {
            ImageLoaderHelper.getInstance().displayProductImage(product.avatar,
                    holder.avatarView);
			holder.titleView.setText(product.title);
			holder.bizNameView.setText(product.biz_name);
			// The market price is formatMoney's text followed by the unit 元. Savings read 省 (save)
			// before the amount and 元 after it. The sold count is wrapped as 已兑 n 人 (n people
			// redeemed).
			holder.marketPriceView.setText(DateUtil
					.formatMoney(product.market_price) + "元");
            holder.salePriceView.setText(DateUtil
                    .formatMoney(product.sale_price));
            // Concatenating with an empty string turns the value into text, so the CharSequence
            // overload of setText is the one called.
            holder.scoreMaxView.setText(product.score_max + "");
            holder.earnMoneyView.setText("省"
                    + DateUtil.formatMoney(product.earn_money) + "元");
            holder.soldCountView.setText("已兑"
					+ product.sold_count + "人");
        }
		return convertView;
	}
}
