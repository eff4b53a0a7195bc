/*
 * Tapping the clear icon empties the input through clearText, which then notifies the input's
 * event listener.
 */
package com.unionpay.mobile.android.widgets;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {

    final InputField outer;

    ClearClickListener(InputField inputField) {
        outer = inputField;
    }

    @Override
    public final void onClick(View v) {
        outer.clearText();
    }
}
