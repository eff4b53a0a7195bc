// Stand-in for the Xiaomi push SDK's receiver base (not served by any registry): unpacks a message that
// MiPushClient.sendMessage broadcast and hands it to onReceivePassThroughMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Only pass-through messages are dispatched here, unlike the Xiaomi push SDK's receiver, which
     * also reports notification arrivals and clicks, registration and command results.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onReceivePassThroughMessage(context,
                    (MiPushMessage) intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE));
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
