/*
 * Wires a ViewPager to a fixed list of views, draws one dot per view in an optional indicator row,
 * and can start a background auto-scroll thread. The adapter and handler read this object's
 * package-private views and viewPager fields. The scroll thread checks the scrolling flag, reads
 * currentPosition and advances it. The constructor does all setup, so the ViewPager and view list
 * must be ready before it runs.
 */
package com.velnodor.paidou.banner;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.velnodor.paidou.util.DensityUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerPager {
	private LinearLayout indicatorContainer;
	private int selectedDotRes;
	private int unselectedDotRes;
	private boolean autoPlay;
	ViewPager viewPager;
	private PagerAdapter adapter;
	List<View> views;
	/**
	 * AtomicInteger because the auto-scroll thread changes it from its own thread.
	 */
	AtomicInteger currentPosition = new AtomicInteger(0);
	boolean scrolling = true;
	/**
	 * Created as a field initializer, so it binds to the looper of the thread running the
	 * constructor.
	 */
	final Handler handler = new BannerHandler(this);
	BannerItemListener itemListener;

	public BannerPager(boolean autoPlay, ViewPager viewPager, List<View> views,
			LinearLayout indicatorContainer, int selectedDotRes,
			int unselectedDotRes) {
		this.autoPlay = autoPlay;
		this.viewPager = viewPager;
		this.views = views;
		this.indicatorContainer = indicatorContainer;
		this.selectedDotRes = selectedDotRes;
		this.unselectedDotRes = unselectedDotRes;
		this.init();
	}

	/**
	 * Steps currentPosition forward, wraps past the last index by subtracting the list size, then
	 * blocks the calling thread for 5000 ms. With 3 views, 2 becomes 3, which exceeds 2 and drops
	 * to 0.
	 */
	final void advanceAndWait() {
		currentPosition.incrementAndGet();
		if (currentPosition.get() > views.size() - 1) {
			currentPosition.getAndAdd(-views.size());
		}
		// An interrupt only ends the pause early; the index has already advanced.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Gives the child at position the selected background and every other child the unselected
	 * one; a position outside the child range leaves every dot unselected.
	 */
	final void updateIndicator(int position) {
		if (null == indicatorContainer)
			return;
		for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
			View oneView = indicatorContainer.getChildAt(i);
			if (i == position) { // selected position
				oneView.setBackgroundResource(selectedDotRes);
			} else {
				oneView.setBackgroundResource(unselectedDotRes);
			}
		}
	}

	private void init() {
		adapter = new BannerAdapter(this);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new BannerPageListener(this));
		// Dots are built only with a container and at least one view, so getChildAt(0) below finds
		// a dot.
		if (null != indicatorContainer && !views.isEmpty()) {
			for (int i = 0; i < views.size(); i++) {
				// Each dot is a 6 dp square converted to pixels for the screen density; every dot
				// but the last gets a 4 dp right margin.
				int dotWidth = DensityUtil.dpToPx(viewPager.getContext(), 6.0F);
				int dotMargin = DensityUtil.dpToPx(viewPager.getContext(), 4.0F);
				View dotView = new View(viewPager.getContext());
				dotView.setBackgroundResource(unselectedDotRes);
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
						dotWidth, dotWidth);
				if (i < views.size() - 1) {
					dotParams.rightMargin = dotMargin;
				}
				indicatorContainer.addView(dotView, dotParams);
			}
			// The first dot starts selected, matching the pager's default current item 0.
			indicatorContainer.getChildAt(0).setBackgroundResource(
					selectedDotRes);
		}
		if (autoPlay) {
			// Started last, after the adapter is set, so the first message finds a populated
			// pager.
			new Thread(new AutoScrollTask(this)).start();
		}
	}
}
