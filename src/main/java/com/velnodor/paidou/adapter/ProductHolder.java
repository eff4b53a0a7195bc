/*
 * Row view cache for ProductAdapter, holding the image and the seven text views of a product row;
 * the market price view also carries the strike-through paint flag set at inflation.
 */
package com.velnodor.paidou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductHolder {
	ImageView avatarView;

    TextView titleView;

	TextView bizNameView;

	TextView marketPriceView;

    TextView salePriceView;

    TextView scoreMaxView;

    TextView earnMoneyView;

    TextView soldCountView;

	final ProductAdapter adapter;
	
	ProductHolder(ProductAdapter adapter) {
        this.adapter = adapter;
    }
}
