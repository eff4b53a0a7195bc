/*
 * Converts dp to pixels and rounds: 10 dp at density 1.5 gives 15.
 */
package com.velnodor.paidou.util;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
