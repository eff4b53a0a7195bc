/*
 * Re-evaluates the clear icon on every text change: it is visible only while the input is
 * editable, non-empty and focused, and gone otherwise. Only onTextChanged acts; the before and
 * after callbacks are empty.
 */
package com.unionpay.mobile.android.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputTextWatcher implements TextWatcher {

    final InputField outer;

    InputTextWatcher(InputField inputField) {
        outer = inputField;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (outer.clearButton != null) {
            // Focus is checked here because a programmatic setText can run while the field is
            // unfocused.
            if (outer.hasText() && outer.editText.isFocused()) {
                outer.clearButton.setVisibility(View.VISIBLE);
            } else {
                outer.clearButton.setVisibility(View.GONE);
            }
        }
    }
}
