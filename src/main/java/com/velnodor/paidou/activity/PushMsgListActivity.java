/*
 * Hosts PushMsgListFragment in push_msg_container, with a back button that closes the screen.
 */
package com.velnodor.paidou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.fragment.PushMsgListFragment;

public class PushMsgListActivity extends FragmentActivity {

	@OnClick({ R.id.btnBack })
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg_list);
		ViewUtils.inject(this);
		// Added only on first creation. After recreation the fragment manager restores the
		// fragment it already holds, so adding it again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.push_msg_container, new PushMsgListFragment()).commit();
		}
	}
}
