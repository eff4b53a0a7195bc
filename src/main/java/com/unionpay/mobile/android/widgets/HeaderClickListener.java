/*
 * Tapping the picker's row opens its option dialog, which getDialog builds on first use and then
 * reuses.
 */
package com.unionpay.mobile.android.widgets;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {

    final OptionPicker outer;

    HeaderClickListener(OptionPicker optionPicker) {
        outer = optionPicker;
    }

    @Override
    public final void onClick(View v) {
        outer.getDialog().show();
    }
}
