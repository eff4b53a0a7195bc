// Stand-in for the UnionPay plug-in's layout constants (not served by any registry): sizes in pixels.
package com.unionpay.mobile.android.global;

public class UiConstants {
    /** Height of a form row. */
    public static int itemHeight = 88;
}
