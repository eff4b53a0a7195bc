// Stand-in for the UnionPay plug-in's styles (not served by any registry): text size in sp, the rest in pixels.
package com.unionpay.mobile.android.global;

public class UiStyles {
    public static float textSize = 16f;
    public static int verticalMargin = 12;
    public static int listItemHeight = 88;
}
