/*
 * Background loop that, while the owner's scrolling flag is set, sends the current page index to
 * the handler, then advances and pauses.
 */
package com.velnodor.paidou.banner;

class AutoScrollTask implements Runnable {
	final BannerPager owner;

	AutoScrollTask(BannerPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		while (true) {
			if (owner.scrolling) {
				owner.handler.sendEmptyMessage(owner.currentPosition.get());
				owner.advanceAndWait();
			}
		}
	}
}
