// Stand-in for the UnionPay plug-in's page base (not served by any registry): a page of the plug-in's
// activity.
package com.unionpay.mobile.android.nocard.views;

import android.widget.LinearLayout;

import com.unionpay.mobile.android.plugin.BaseActivity;

public abstract class b extends LinearLayout {
    protected final BaseActivity activity;

    public b(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
    }
}
