/*
 * Three reads a form makes of each item: its value, validity and editability.
 */
package com.unionpay.mobile.android.widgets;

/**
 * What a form reads from each of its items.
 */
public interface FormItemCallback {

    /**
     * The value the item sends, or null when it sends nothing.
     */
    String getValue();

    boolean isValid();

    boolean isEditable();
}
