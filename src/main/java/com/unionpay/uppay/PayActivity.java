/*
 * Payment activity that supplies a new UPPayEngine bound to itself, returns a new i for page 1 and
 * null for any other page number, and loads the native library entryex.
 */
package com.unionpay.uppay;

import com.unionpay.mobile.android.nocard.utils.UPPayEngine;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.nocard.views.i;
import com.unionpay.mobile.android.plugin.BaseActivity;

public final class PayActivity extends BaseActivity {

    @Override
    public final UPPayEngine b() {
        return new UPPayEngine(this);
    }

    @Override
    public final b b(int page) {
        if (page == 1)
            return new i(this);
        return null;
    }

    static {
        // Runs once at class initialization, so the native library is loaded before any instance
        // of the activity exists.
        System.loadLibrary("entryex");
    }
}
