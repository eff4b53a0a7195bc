/*
 * List adapter that turns simple orders into rows showing an image, the name, the price, the score
 * and a status label whose text, colour and pay button depend on the order's status string. The
 * adapter keeps the list reference it is given, so appendOrders and removeOrder change the
 * caller's list as well. Row views are reused through an OrderHolder stored as the view tag.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.OrderStatus;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ImageLoaderHelper;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private List<OrderSimple> orders;

	public OrderAdapter(Context context, List<OrderSimple> orders,
                        SwipeListView swipeView) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.orders = orders;
	}

	/**
	 * A null order is ignored; the view is notified even when the order was not in the list.
	 */
	public void removeOrder(OrderSimple order) {
		if (null != order) {
			if (this.orders.contains(order)) {
				this.orders.remove(order);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds into the held list, or adopts the given list when none is held yet; unlike removeOrder
	 * it does not call notifyDataSetChanged itself.
	 */
	public void appendOrders(List<OrderSimple> orders) {
		if (null != this.orders) {
			if (null != orders) {
				this.orders.addAll(orders);
			}
		} else {
			this.setOrders(orders);
		}
	}

	/**
	 * Replaces the list reference without notifying the view.
	 */
	public void setOrders(List<OrderSimple> orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null != this.orders ? this.orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise a position outside the list throws from
		// List.get.
		return null != this.orders && this.orders.size() > 0 ? this.orders
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items are added or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderHolder holder;

		// Child views are looked up once per inflated row and cached in the holder set as the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			// Inflated with a null parent, so the item root's layout_ attributes are not turned
			// into layout params at inflate time.
			convertView = this.inflater.inflate(R.layout.list_item_order, null);
			holder = new OrderHolder(this);

			holder.avatarView = ((ImageView) convertView
					.findViewById(R.id.imageView));
			holder.productNameView = ((TextView) convertView
					.findViewById(R.id.textProductName));
			holder.moneyView = ((TextView) convertView
					.findViewById(R.id.product_money));
			holder.scoreView = ((TextView) convertView
					.findViewById(R.id.product_score));
			holder.statusView = ((TextView) convertView
					.findViewById(R.id.checkStatus));
			holder.payButton = ((TextView) convertView
					.findViewById(R.id.pay_btn));
			convertView.setTag(holder);

		} else {
			// A recycled row still carries the holder set when it was first inflated.
			holder = (OrderHolder) convertView.getTag();
		}

		OrderSimple order = this.orders.get(position);	
		ImageLoaderHelper.getInstance().displayProductImage(order.avatar,
                holder.avatarView);
		holder.productNameView.setText(order.name);
		// The price is the output of DateUtil.formatMoney after a yuan sign, and the score is
		// wrapped in parentheses, e.g. total_score 120 gives (120).
		holder.moneyView.setText("￥" + DateUtil.formatMoney(order.total_price));
		holder.scoreView.setText("(" + order.total_score + ")");

        // 根据状态改变按钮显示和颜色
		String status = "";
		// Statuses are compared against the OrderStatus constants' toString values. Only
		// WAIT_FOR_PAY shows the pay button; every other matched status hides it with INVISIBLE,
		// which keeps its space in the row so the layout does not shift between statuses.
		if (order.status.equals(OrderStatus.WAIT_FOR_PAY.toString())) {
			status = this.context.getString(R.string.text_order_status_wait_for_pay);
			holder.payButton
					.setVisibility(View.VISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#00c7c0"));
		} else if (order.status.equals(OrderStatus.PAYED.toString())) {
			status = this.context.getString(R.string.text_order_status_paid);
			holder.payButton
					.setVisibility(View.INVISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#ff7901"));
		} else if (order.status.equals(OrderStatus.APPLY_FOR_REFUND.toString())) {
			status = this.context.getString(R.string.text_order_status_apply_for_refund);
			holder.payButton
					.setVisibility(View.INVISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#a3a3a3"));
		} else if (order.status.equals(OrderStatus.REFUNDING.toString())) {
			status = this.context.getString(R.string.text_order_status_refunding);
			holder.payButton
					.setVisibility(View.INVISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#a3a3a3"));
		} else if (order.status.equals(OrderStatus.REFUNDED.toString())) {
			status = this.context.getString(R.string.text_order_status_refunded);
			holder.payButton
					.setVisibility(View.INVISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#ff2f2f"));
		} else if (order.status.equals(OrderStatus.CONSUMING.toString())) {
			status = this.context.getString(R.string.text_order_status_consuming);;
			holder.payButton
					.setVisibility(View.INVISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#a3a3a3"));
		} else if (order.status.equals(OrderStatus.CONSUMED.toString())) {
			status = this.context.getString(R.string.text_order_status_consumed);
			holder.payButton
					.setVisibility(View.INVISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#a3a3a3"));
		} else if (order.status.equals(OrderStatus.EXPIRED_TO_REFUND.toString())) {
			status = this.context.getString(R.string.text_order_status_expired_to_refund);
			holder.payButton
					.setVisibility(View.INVISIBLE);
			holder.statusView.setText(status);
			holder.statusView.setTextColor(Color.parseColor("#a3a3a3"));
		}

		return convertView;
	}

}
