/*
 * Collects free-text feedback and sends it for the logged-in user through a SendFeedback request.
 * A loading dialog shows while the request runs. The reply comes back to mHandler as message
 * 30026, which shows a toast, closes the screen on success and dismisses the dialog. A user who is
 * not logged in gets a login prompt and nothing is sent.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.webservice.cmd.SendFeedback;
import com.velnodor.paidou.widget.LoadingDialog;

public class FeedBackActivity extends Activity {

	@ViewInject(R.id.feedback_content)
	private EditText feedbackContent;

	/**
	 * Holds a dialog only while a request is in flight, and the null check in onClick keeps
	 * repeated taps from stacking dialogs.
	 */
	Dialog dialog = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30026: {

				SendFeedback feedback = (SendFeedback) msg.obj;
				// Statuses 2 through 6 all count as a network failure. Any other status is judged
				// by the server's err_code.
				if (feedback.status >= 2 && feedback.status <= 6) {
					Toast.makeText(FeedBackActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else {
					if (feedback.result != null && feedback.result.err_code == 0) {
						Toast.makeText(FeedBackActivity.this, "感谢您的宝贵意见", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(FeedBackActivity.this, feedback.result.err_msg, Toast.LENGTH_SHORT).show();
					}
				}

			}
				break;
			default:
				break;
			}

			// Runs for every message, including unknown ones, so the loading dialog cannot outlive
			// a reply.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	@OnClick({ R.id.btnBack, R.id.feedback_submit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.feedback_submit:
			// Trimmed, so input made only of whitespace counts as empty.
			String content = feedbackContent.getText().toString().trim();
			if ("".equals(content) || content == null) {
				Toast.makeText(FeedBackActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (MyApp.session.user == null) {
					LoginDialogs.showLoginPrompt(this);
					// Leaves the switch without sending, and the typed content stays in the field.
					break;
				}
				if (dialog == null) {
					dialog = LoadingDialog.create(this, "正在加载中...");
					dialog.show();
				}
				new SendFeedback(MyApp.session.user.uid, content, mHandler, 30026, null).execute();

			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		ViewUtils.inject(this);
	}

}
