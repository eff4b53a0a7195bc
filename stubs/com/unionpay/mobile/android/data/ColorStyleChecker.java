// Stand-in for the UnionPay plug-in's colour check (not served by any registry): tells a colour name
// that Android knows ("red", "gray", ...) from a hex value such as "336699".
package com.unionpay.mobile.android.data;

import android.graphics.Color;

public class ColorStyleChecker {

    public static boolean isColorName(String style) {
        if (style == null || style.startsWith("#")) {
            return false;
        }
        try {
            Color.parseColor(style);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
