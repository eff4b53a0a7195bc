/*
 * Feeds a BannerPager's page changes back into it: the scrolling flag, currentPosition and the
 * indicator dots.
 */
package com.velnodor.paidou.banner;

import android.support.v4.view.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {
	final BannerPager owner;

	BannerPageListener(BannerPager owner) {
		this.owner = owner;
	}

	/**
	 * Auto-play holds while the user drags and goes on once the page is let go.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// False only while a finger drags; idle and settling both set it true.
		owner.scrolling = state != ViewPager.SCROLL_STATE_DRAGGING;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	/**
	 * Auto-play goes on from the page chosen, and its dot is marked.
	 */
	@Override
	public void onPageSelected(int position) {
		// The position is stored before the dots are redrawn for it.
		owner.currentPosition.set(position);
		owner.updateIndicator(position);
	}
}
