package com.unionpay.mobile.android.widgets;

import android.content.DialogInterface;

/**
 * Dialog click callback that treats the clicked position as an option index.
 */
final class DialogOptionClickListener implements DialogInterface.OnClickListener {

    final OptionPicker outer;
    /*
     * constructor DialogOptionClickListener. Keeps the outer class to use
     * its property.
     */
    DialogOptionClickListener(OptionPicker optionPicker) {
        outer = optionPicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        // Position is used directly as the index into optionArray.
        outer.selectOption(position);
    }
}
