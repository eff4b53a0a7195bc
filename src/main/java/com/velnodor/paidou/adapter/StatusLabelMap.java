/*
 * Fixed map from verification-code status keys to their Chinese labels (not consumed, consumed,
 * refunding, refunded); a key that is not listed gives null from get.
 */
package com.velnodor.paidou.adapter;

import java.util.HashMap;

final class StatusLabelMap extends HashMap<String, String> {
	StatusLabelMap() {
		put("unconsumed", "未消费");
		put("consumed", "已消费");
		put("refunding", "退款中");
		put("refunded", "已退款");
	}
}
