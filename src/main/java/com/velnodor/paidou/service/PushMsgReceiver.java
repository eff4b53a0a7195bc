/*
 * Turns each pass-through message into a PushMsg row stamped with its receive time in epoch
 * seconds and the current uid.
 */
package com.velnodor.paidou.service;

import android.content.Context;

import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.entity.PushMsg;
import com.velnodor.paidou.entity.PushMsgBody;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Stores each pass-through push message once per msg_id for the signed-in user; PushMsg.add then
 * tells the list and shows the notification.
 */
public class PushMsgReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		PushMsgBody body = PushMsgBody.parse(message.getContent(), PushMsgBody.class);
		// Content that PushMsgBody.parse can't turn into a body is dropped, as is a msg_id that is
		// already stored.
		if (body == null || PushMsg.getByMsgId(message.getMessageId()) != null) {
			return;
		}
		PushMsg msg = new PushMsg();
		msg.msg_id = message.getMessageId();
		msg.recv_time = System.currentTimeMillis() / 1000;
		// Signed out, the message is kept under an empty uid.
		msg.uid = MyApp.session.user != null ? MyApp.session.user.uid : "";
		msg.msg_type = body.msg_type;
		msg.msg_content = body.msg_content;
		msg.add(true);
	}
}
