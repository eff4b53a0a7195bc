/*
 * Adds clear and tap events to the focus callback for inputs.
 */
package com.unionpay.mobile.android.widgets;

public interface InputEventListener extends FocusCallback {

    void onTextCleared();

    void onInputClicked();
}
