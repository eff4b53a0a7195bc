/*
 * The base for form items that can write themselves as one JSON member built from getKey and
 * getValue.
 */
package com.unionpay.mobile.android.widgets;

import android.content.Context;

import org.json.JSONObject;

public abstract class JsonFormItem extends BaseFormItem implements FormItemCallback {

    public JsonFormItem(Context context, JSONObject json) {
        super(context, json);
    }

    /**
     * 
     * transform the JsonFormItem into a "key":"value" Json fragment.
     * 
     */

    public String toJsonFragment() {
        // Gives an empty string when the key or value is null, such as an option picker with an
        // unchecked box; key name with value abc gives "name":"abc".
        StringBuffer jsonBuf = new StringBuffer();

        if (getKey() != null && getValue() != null) {
            jsonBuf.append("\"");
            jsonBuf.append(getKey());
            jsonBuf.append("\":");
            jsonBuf.append("\"");
            jsonBuf.append(getValue());
            jsonBuf.append("\"");
        }

        return jsonBuf.toString();
    }
}
