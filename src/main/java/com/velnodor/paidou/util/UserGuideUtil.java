/*
 * Lays a guide over an activity's layout once; PrefsUtil remembers that it was shown.
 */
package com.velnodor.paidou.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UserGuideUtil {
	private static final String KEY_GUIDE_SHOWN = "user_guide_shown";

	/**
	 * On the first call ever, lays a guide over the view with the given id (a ViewGroup); a tap
	 * removes it. Later calls do nothing.
	 */
	public static void showUserGuide(Activity activity, int parentId) {
		// The flag is set as soon as the guide is added, not when it is tapped, so leaving the
		// screen before tapping still counts as shown.
		if (PrefsUtil.getBoolean(KEY_GUIDE_SHOWN, false))
			return;
		// parentId must name a ViewGroup already in the activity's layout, or the cast or addView
		// fails.
		final ViewGroup parent = (ViewGroup) activity.findViewById(parentId);
		final TextView guide = new TextView(activity);
		guide.setText("点击底部“扫一扫”可扫码向商家付款\n\n点击任意处继续");
		guide.setTextColor(0xffffffff);
		guide.setTextSize(18);
		guide.setGravity(Gravity.CENTER);
		guide.setBackgroundColor(0xaa000000);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.removeView(guide);
			}
		});
		// Added last, so it draws above the parent's other children and covers them in translucent
		// black.
		parent.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		PrefsUtil.putBoolean(KEY_GUIDE_SHOWN, true);
	}
}
