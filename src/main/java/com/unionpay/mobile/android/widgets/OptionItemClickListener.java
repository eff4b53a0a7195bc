/*
 * Handles a row tap in the option dialog: it records the choice, which refreshes the picker's
 * label and value line, then closes the dialog.
 */
package com.unionpay.mobile.android.widgets;

import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final OptionPicker outer;

    OptionItemClickListener(OptionPicker optionPicker) {
        outer = optionPicker;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        outer.selectOption(position);
        outer.dialog.dismiss();
    }
}
