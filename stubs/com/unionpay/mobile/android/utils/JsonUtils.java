// Stand-in for the UnionPay plug-in's JSON helper (not served by any registry): lookups that give null
// for a missing object, key or index instead of throwing.
package com.unionpay.mobile.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        return json != null && json.has(key) ? json.optString(key) : null;
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json != null ? json.optJSONArray(key) : null;
    }

    public static Object getItem(JSONArray array, int index) {
        return array != null ? array.opt(index) : null;
    }
}
