/*
 * Pager adapter that serves the owner's view list directly, so the page count and page positions
 * follow that list as it stands.
 */
package com.velnodor.paidou.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class BannerAdapter extends PagerAdapter {
	final BannerPager owner;

	BannerAdapter(BannerPager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return owner.views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		View v = (View) object;
		// A view no longer in the list reports POSITION_NONE, which tells ViewPager to drop that
		// page.
		if (owner.views.contains(v))
			return owner.views.indexOf(v);
		else
			return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = owner.views.get(position);
		// The view itself is returned as the page key, which isViewFromObject then matches by
		// identity.
		container.addView(view, 0);
		// The listener is optional; without one, pages are added with no callback.
		if (null != owner.itemListener)
			owner.itemListener.onItemInstantiated(position, view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
