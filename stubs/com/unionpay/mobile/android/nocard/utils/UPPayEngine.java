// Stand-in for the UnionPay plug-in's payment engine (not served by any registry): holds the order (tn)
// the plug-in was started with. Billing, so it answers unpaid: no card can be charged here, the
// user can only leave, and the plug-in answers "cancel".
package com.unionpay.mobile.android.nocard.utils;

import android.app.Activity;

public class UPPayEngine {
    private final String tn;

    public UPPayEngine(Activity activity) {
        tn = activity.getIntent().getStringExtra("tn");
    }

    public String getTn() {
        return tn;
    }

    /** "success", "fail" or "cancel", as the plug-in hands it back in pay_result. */
    public String getPayResult() {
        // This stub always answers "cancel" because nothing is charged, whereas the plug-in
        // reports the outcome of the payment.
        return "cancel";
    }
}
