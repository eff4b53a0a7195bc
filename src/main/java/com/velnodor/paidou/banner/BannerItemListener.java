/*
 * Callback the adapter calls each time it adds a banner page view to the pager's container.
 */
package com.velnodor.paidou.banner;

import android.view.View;

public interface BannerItemListener {
	public void onItemInstantiated(int position, View view);
}
