/*
 * Switches between three MyCodeListFragment lists, built with arguments 0, 1 and 2 and chosen by
 * the radio_un_used, radio_used and radio_refund_order buttons. Each list is created on its first
 * selection, kept in a field and swapped into my_code_container. The intent extra default_show
 * picks which button is clicked once setup is done. Both the back button and the Back key return
 * result code 2.
 */
package com.velnodor.paidou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.fragment.MyCodeListFragment;

public class MyCDKeyActivity extends FragmentActivity {

	@OnClick({ R.id.btnBack, R.id.radio_un_used, R.id.radio_used, R.id.radio_refund_order })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finishBack();
			break;
		case R.id.radio_un_used:
			// Created lazily and kept afterwards, so switching back to a tab reuses the same
			// fragment object.
			if (mUnusedCodes == null) {
				mUnusedCodes = new MyCodeListFragment(0);
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// replace removes whichever list is in the container before adding this one.
			ft.replace(R.id.my_code_container, mUnusedCodes);
			ft.commit();
			break;
		case R.id.radio_used:

			if (mUsedCodes == null) {
				mUsedCodes = new MyCodeListFragment(1);
			}
			FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
			ft1.replace(R.id.my_code_container, mUsedCodes);
			ft1.commit();
			break;
		case R.id.radio_refund_order:

			if (mRefundedCodes == null) {
				mRefundedCodes = new MyCodeListFragment(2);
			}
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.my_code_container, mRefundedCodes);
			ft2.commit();
			break;
		}
	}

	private void finishBack() {
		// Both exit paths go through here, so the caller always receives result code 2.
		setResult(2);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * These fields start null and are filled on the first selection of each tab.
	 */
	private MyCodeListFragment mUnusedCodes;
	private MyCodeListFragment mUsedCodes;
	private MyCodeListFragment mRefundedCodes;
	@ViewInject(R.id.radio_un_used)
	RadioButton radio_un_used;
	@ViewInject(R.id.radio_used)
	RadioButton radio_used;
	@ViewInject(R.id.radio_refund_order)
	RadioButton radio_refund_order;
	/**
	 * Values 0, 1 and 2 click the matching button. Any other value clicks nothing and leaves the
	 * container empty.
	 */
	int mDefaultShow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cdkey);
		ViewUtils.inject(this);
		mDefaultShow = getIntent().getIntExtra("default_show", 0);
		// Posted so the click runs after onCreate returns. Using performClick routes the first
		// display through OnClick, so the fragment is created and shown the same way as a later
		// tap.
		radio_un_used.post(new Runnable() {

			@Override
			public void run() {
				switch (mDefaultShow) {
				case 0:
					radio_un_used.performClick();
					break;
				case 1:
					radio_used.performClick();
					break;
				case 2:
					radio_refund_order.performClick();
					break;
				}
			}
		});
	}

}
