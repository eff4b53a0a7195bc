/*
 * Handles the reply to the topic-list request on the handler's thread. On CMD_GET_TOPIC_LIST it
 * casts msg.obj to the request. A network failure shows a toast, and an err_code of 0 fills the
 * title and the list. Any other err_code shows nothing.
 */
package com.velnodor.paidou.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velnodor.paidou.webservice.cmd.TopicItemRequest;

/**
 * Receives the finished TopicItemRequest on the handler's thread and updates the activity.
 */
class TopicListHandler extends Handler {
	final BargainProductActivity activity;
	
	TopicListHandler(BargainProductActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case BargainProductActivity.CMD_GET_TOPIC_LIST:
				TopicItemRequest request = (TopicItemRequest)msg.obj;
				// 状态 2 到 6 表示网络请求失败
				if (request.status >= 2 && request.status <= 6) {
					Toast.makeText(activity, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else if (request.result != null && request.result.err_code == 0) {
					activity.bargainTitle.setText(request.result.title);
					
					activity.updateProductData(request.result.contents);
				}
				
				// Runs on every reply, including failures, so the loading dialog never stays open.
				activity.closeDialog();
				
				break;
		}
	}
}
