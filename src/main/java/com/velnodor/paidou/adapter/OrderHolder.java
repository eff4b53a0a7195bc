/*
 * Row view cache for OrderAdapter, holding the image, name, price, score, status and pay button
 * views, which are found once when a row is inflated and reused when it is recycled.
 */
package com.velnodor.paidou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OrderHolder {
	ImageView avatarView;

    TextView productNameView;

    TextView moneyView;

    TextView scoreView;

    TextView statusView;

    TextView payButton;

	final OrderAdapter adapter;
	
	OrderHolder(OrderAdapter adapter) {
        this.adapter = adapter;
    }
}
