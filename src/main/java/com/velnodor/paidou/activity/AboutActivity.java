/*
 * A static screen inflated from activity_about, whose back button is bound through xUtils
 * injection and closes it.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;

public class AboutActivity extends Activity {

	@OnClick({ R.id.btnBack })
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection must follow setContentView, because it binds the click handler to views in
		// that layout.
		ViewUtils.inject(this);
	}
}
