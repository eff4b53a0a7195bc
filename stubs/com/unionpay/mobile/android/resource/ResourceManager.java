// Stand-in for the UnionPay plug-in's resource manager (not served by any registry): the plug-in's
// numbered drawables, drawn as plain shapes: 2014 the form row's background, 1002 the row's arrow,
// 1012 the mark of the chosen option; null for any other number.
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ResourceManager {
    private static ResourceManager instance;
    private final float density;

    private ResourceManager(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
        }
        return instance;
    }

    public Drawable getDrawable(int id) {
        GradientDrawable d = new GradientDrawable();
        switch (id) {
        case 2014:
            d.setColor(0xFFFFFFFF);
            d.setStroke((int) density, 0xFFCCCCCC);
            return d;
        case 1002:
            d.setShape(GradientDrawable.OVAL);
            d.setColor(0xFF999999);
            return d;
        case 1012:
            d.setShape(GradientDrawable.OVAL);
            d.setColor(0xFF00C7C0);
            return d;
        default:
            return null;
        }
    }
}
