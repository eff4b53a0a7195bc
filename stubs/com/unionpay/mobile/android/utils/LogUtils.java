// Stand-in for the UnionPay plug-in's logger (not served by any registry): writes to Android's log.
package com.unionpay.mobile.android.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
