// Stand-in for the Xiaomi push SDK's logger (not served by any registry): the stand-in writes no log
// files, so there is nothing to turn off.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {

    /**
     * The empty body does nothing here, unlike the Xiaomi push SDK, where this call stops the SDK
     * writing its log files.
     */
    public static void disablePushFileLog(Context context) {
    }
}
