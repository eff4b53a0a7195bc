/*
 * Row view cache for VerifyCodeAdapter, holding the image, product name, biz_name, status, code
 * and end-date views found once per inflated row.
 */
package com.velnodor.paidou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VerifyCodeHolder {
	ImageView avatarView;

	TextView productNameView;

	TextView bizNameView;

	TextView statusView;

	TextView codeView;

	TextView endDateView;

	final VerifyCodeAdapter adapter;

	VerifyCodeHolder(VerifyCodeAdapter adapter) {
		this.adapter = adapter;
	}
}
