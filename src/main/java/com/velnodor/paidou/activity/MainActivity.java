/*
 * Hosts the app's two tabs, a main page and a user center, by driving a FragmentPagerAdapter by
 * hand over a FrameLayout, with no ViewPager. Each tap updates the tab images' selected state and
 * the adapter's primary item together. onCreate injects views, selects the main tab, shows the
 * user guide and registers for push. Exiting takes two Back presses within two seconds, tracked by
 * a static flag that a delayed message resets. The scan button opens the capture screen for a
 * result.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.fragment.MainFragment;
import com.velnodor.paidou.activity.fragment.UserCenterFragment;
import com.velnodor.paidou.service.LocationService;
import com.velnodor.paidou.util.UserGuideUtil;
import com.velnodor.paidou.util.ToastUtil;

public class MainActivity extends FragmentActivity {

	@ViewInject(R.id.container)
	private FrameLayout mContainer;

	MainFragment mainFragment;
	UserCenterFragment userCenterFragment;
	private FragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Static, so it outlives this instance. The delayed message 0 clears it two seconds after the
	 * first Back press.
	 */
	static boolean enableExit = false;

	@ViewInject(R.id.scan)
	private ImageView scan;
	@ViewInject(R.id.radio_main_page)
	private ImageView radioMainPage;
	@ViewInject(R.id.radio_user_center)
	private ImageView radioUserCenter;

	@OnClick({ R.id.radio_main_page, R.id.radio_user_center, R.id.scan, R.id.radio_more })
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.radio_main_page:
			radioMainPage.setSelected(true);
			radioUserCenter.setSelected(false);
			// The clicked view's id serves as the position, matching getItem below, which switches
			// on those same ids. instantiateItem reuses a fragment already added for that position
			// rather than calling getItem again.
			Fragment mainFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, view.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, mainFragment);
			// Commits the fragment transaction that instantiateItem started.
			mFragmentPagerAdapter.finishUpdate(mContainer);
			break;
		case R.id.radio_user_center:
			radioMainPage.setSelected(false);
			radioUserCenter.setSelected(true);

			Fragment userCenterFragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, view.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, userCenterFragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
			break;
		case R.id.scan:
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCAN_REQUEST_CODE);
			break;
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				enableExit = false;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		radioMainPage.setSelected(true);
		initUI();

		UserGuideUtil.showUserGuide(this, R.id.main_activity);
		MyApp.registerPush();
	}

	private void initUI() {
		mainFragment = new MainFragment();
		userCenterFragment = new UserCenterFragment();

		// 页面位置即所点按钮的 id
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// Positions here are button ids, not 0 and 1, so this count plays no part in
				// choosing a page.
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				// Any position other than the two button ids returns null.
				Fragment fragment = null;
				switch (position) {
				case R.id.radio_main_page:
					fragment = mainFragment;
					break;
				case R.id.radio_user_center:
					fragment = userCenterFragment;

					break;
				}
				return fragment;
			}
		};
		// Going through onClick attaches the first tab the same way a later tap does.
		findViewById(R.id.radio_main_page).performClick();
	}

	private static final int SCAN_REQUEST_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A RESULT_OK for request 201 replaces this screen with the login screen.
			if (requestCode == 201) {
				finish();
				startActivity(new Intent(this, LoginActivity.class));
			}
			if (requestCode == SCAN_REQUEST_CODE) {
				ToastUtil.show(this, "扫描成功");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: Back at t=0 sets the flag and shows the toast. Back again before the
			// message fires at t=2000ms stops location and finishes. After the message, the flag
			// is false and the cycle starts over.
			if (!enableExit) {
				enableExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000L);
			} else {
				LocationService.stopLocation(getApplicationContext());
				finish();
			}
			// The Back key is consumed in both branches, so the default finish never runs on the
			// first press.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
