package com.unionpay.mobile.android.widgets;

/* input view FocusCallback */
public interface FocusCallback {

    /**
     * Called with true when the input gains focus and false when it loses it.
     */
    void onFocusChanged(boolean hasFocus);
}
