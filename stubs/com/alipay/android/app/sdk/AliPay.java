// Stand-in for the Alipay SDK (not served by any registry): billing, so pay() answers unpaid with the
// SDK's result string (status 6001, cancelled by the user, not 9000). Only a test may set another answer.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    private static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

    public AliPay(Activity activity, Handler handler) {
    }

    /** Pays the order described by orderInfo and returns Alipay's result string. */
    public String pay(String orderInfo) {
        // This ignores orderInfo and shows no payment screen, unlike the real SDK.
        return answer;
    }

    /** For tests only: the result string that pay() returns from now on. */
    public static void setAnswer(String result) {
        answer = result;
    }
}
