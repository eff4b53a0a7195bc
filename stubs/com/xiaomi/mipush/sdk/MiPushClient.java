// Stand-in for the Xiaomi push SDK (not served by any registry): registration and aliases are kept in
// the app's preferences; sendMessage is the stand-in's push server, broadcasting the message to the
// app's own receiver (a PushMessageReceiver listening for RECEIVE_MESSAGE).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_MESSAGE = "mipush_message";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        prefs(context).edit().putString("app_id", appId).putString("app_key", appKey).apply();
    }

    /**
     * Only one alias is kept here, and a later call replaces it; the category is ignored. In the
     * Xiaomi push SDK, the alias goes to the push server and the result comes back through
     * onCommandResult.
     */
    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (alias != null && alias.equals(prefs(context).getString("alias", null))) {
            prefs(context).edit().remove("alias").apply();
        }
    }

    public static void sendMessage(Context context, MiPushMessage message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
