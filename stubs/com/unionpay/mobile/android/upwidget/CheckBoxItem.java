// Stand-in for the UnionPay plug-in's checkbox item (not served by any registry): a checkbox built from
// JSON ("label", "checked" as "1"/"true"); init() applies it, and each tick is told to the listener.
package com.unionpay.mobile.android.upwidget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.json.JSONObject;

public class CheckBoxItem extends CheckBox implements CompoundButton.OnCheckedChangeListener {
    private final JSONObject json;
    private CheckBoxListener listener;

    public CheckBoxItem(Context context, JSONObject json, CheckBoxListener listener) {
        super(context);
        this.json = json;
        this.listener = listener;
    }

    public void init() {
        setText(json.optString("label"));
        String checked = json.optString("checked");
        setChecked("1".equals(checked) || "true".equalsIgnoreCase(checked));
        setOnCheckedChangeListener(this);
    }

    public void setListener(CheckBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (listener != null) {
            listener.setItemEnabled(isChecked);
        }
    }
}
