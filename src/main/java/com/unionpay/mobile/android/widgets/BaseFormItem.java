/*
 * A vertical LinearLayout that the constructor builds in a fixed top-to-bottom order: first the
 * optional checkbox from the JSON "checkbox" label, then the RelativeLayout row that subclasses
 * fill, then the value line. Subclasses supply the two abstract builders, and the JSON held in
 * json also supplies the item's key.
 */
package com.unionpay.mobile.android.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.mobile.android.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Vertical form item described by JSON: an optional checkbox (labelled by "checkbox"), the row
 * (rootLayout) that subclasses fill, and a value line below it. "name" is the item's key.
 */
public abstract class BaseFormItem extends LinearLayout {
    protected Context context;
    protected JSONObject json;
    protected RelativeLayout rootLayout;

    /**
     * Both abstract builders run inside this superclass constructor, so a subclass's own field
     * initializers have not run yet when they are called. Their boolean results are ignored.
     */
    public BaseFormItem(Context context, JSONObject json) {
        super(context);
        this.context = context;
        this.json = json;
        setOrientation(LinearLayout.VERTICAL);
        addCheckBox(JsonUtils.getString(json, "checkbox"));
        rootLayout = new RelativeLayout(context);
        addView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addValueView();
    }

    protected static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public String getKey() {
        return JsonUtils.getString(json, "name");
    }

    /**
     * Adds the enabling checkbox when label is not empty.
     */
    protected abstract boolean addCheckBox(String label);

    /**
     * Adds the line below the row.
     */
    protected abstract boolean addValueView();
}
