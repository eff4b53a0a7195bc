/*
 * Handler bound to the looper of the thread that builds the BannerPager; it moves the pager to the
 * page index carried in the message's what code.
 */
package com.velnodor.paidou.banner;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
	final BannerPager owner;

	BannerHandler(BannerPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// A code equal to the list size maps to index 1; with 4 views, what 4 selects index 1.
		if (msg.what == owner.views.size()) {
			owner.viewPager.setCurrentItem(1);
		} else {
			owner.viewPager.setCurrentItem(msg.what);
		}
		super.handleMessage(msg);
	}
}
