// Stand-in for the UnionPay plug-in's density helper (not served by any registry).
package com.unionpay.mobile.android.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
