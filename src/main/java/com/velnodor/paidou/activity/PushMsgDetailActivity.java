/*
 * Shows the text of one push message on its own screen. show() puts the text into an Intent under
 * the "title" key, and onCreate reads that same key back into the injected TextView.
 */
package com.velnodor.paidou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnodor.paidou.R;

public class PushMsgDetailActivity extends FragmentActivity {
	@ViewInject(R.id.msg_content)
	TextView msgContent;

	public static void show(Context context, String content){
		Intent intent = new Intent(context, PushMsgDetailActivity.class);
		intent.putExtra("title", content);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg_detail);
		ViewUtils.inject(this);
		// This must run after ViewUtils.inject, because msgContent is null until then.
		msgContent.setText(getIntent().getStringExtra("title"));
	}

}
