/*
 * Row view cache for OrderCodeAdapter, holding the code text and the status check box found once
 * per inflated row.
 */
package com.velnodor.paidou.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class OrderCodeHolder {
	TextView codeView;
	
	CheckBox statusBox;

	final OrderCodeAdapter adapter;

	OrderCodeHolder(OrderCodeAdapter adapter) {
		this.adapter = adapter;
	}
}
