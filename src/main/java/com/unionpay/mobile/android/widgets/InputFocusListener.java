/*
 * Keeps the clear icon in step with focus: it is shown when an editable, non-empty input gains
 * focus and hidden when such an input loses it. The input listener and then the focus callback
 * receive the same flag, and the row is redrawn.
 */
package com.unionpay.mobile.android.widgets;

import android.view.View;

final class InputFocusListener implements View.OnFocusChangeListener {

    final InputField outer;

    InputFocusListener(InputField inputField) {
        outer = inputField;
    }

    @Override
    public final void onFocusChange(View v, boolean focus) {
        if (focus) {
            if (outer.hasText() && outer.clearButton != null) {
                outer.clearButton.setVisibility(View.VISIBLE);
            }

        } else if (outer.hasText() && outer.clearButton != null) {
            outer.clearButton.setVisibility(View.GONE);
        }

        if (outer.inputListener != null) {
            outer.inputListener.onFocusChanged(focus);
        }
        if (outer.focusListener != null) {
            outer.focusListener.onFocusChanged(focus);
        }
        outer.invalidate();
    }
}
