/*
 * Signs a user in with a phone number and password. A TextWatcher enables the login button only
 * while both fields hold non-blank text. onLogin disables the form, hashes the trimmed password
 * with MD5 and starts a Login request that answers on mHandler with code 30000. The handler turns
 * the form back on and reports failures as toasts. On success it loads user info, data and other
 * data through InitDataService, then closes. Registration is started for a result and closes this
 * screen too when it returns result code 2.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.Md5Util;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.Login;

public class LoginActivity extends Activity {

	@ViewInject(R.id.progress)
	private ProgressBar mProgressBar;

	@ViewInject(R.id.editPhone)
	EditText mEditPhone;

	@ViewInject(R.id.editPassword)
	EditText mEditPassword;

	@ViewInject(R.id.btnLogin)
	Button mBtnLogin;

	@ViewInject(R.id.new_user_register)
	private TextView mBtnRegister;

	/**
	 * Bound to the main thread's looper because it is created along with the activity, so it can
	 * touch views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 登录
			case 30000: {
				// Turned back on first, so the form returns whatever the outcome, network failure
				// included.
				setUIEnable(true);
				Login request = (Login) msg.obj;
				if (request.status >= 2 && request.status <= 6) {
					Toast.makeText(LoginActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else {
					// A missing result counts the same as a nonzero err_code.
					if (request.result == null || request.result.err_code != 0) {
						ToastUtil.show(LoginActivity.this.getApplicationContext(), "登录失败");
					} else {
						InitDataService.initUserInfo(LoginActivity.this);
						InitDataService.initData(LoginActivity.this);

						InitDataService.initOtherData(LoginActivity.this);
						finish();
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@OnClick({ R.id.btnBack, R.id.btnLogin, R.id.new_user_register, R.id.forget_psw_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.forget_psw_btn:
			Intent psw = new Intent(this, RetrievePswActivity.class);
			startActivity(psw);
			break;
		case R.id.btnLogin:

			onLogin();
			break;
		case R.id.new_user_register:

			Intent regist = new Intent(this, RegisterActivity.class);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(regist, 1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initUI();
	}

	private void initUI() {
		// Both fields share one watcher, and it rereads both each time, so editing either field
		// updates the button. For example, phone "138" with an empty password leaves the button
		// disabled.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (mEditPhone.getText().toString().trim().length() > 0 && mEditPassword.getText().toString().trim().length() > 0) {
					mBtnLogin.setEnabled(true);
				} else {
					mBtnLogin.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		};
		mEditPhone.addTextChangedListener(watcher);
		mEditPassword.addTextChangedListener(watcher);
	}

	/**
	 * 登录
	 * 
	 */
	private void onLogin() {
		// Disabling the inputs and the button blocks a second request until the handler answers.
		setUIEnable(false);

		final String mobile = mEditPhone.getText().toString().trim();
		// The password is trimmed before hashing, so leading or trailing spaces never reach the
		// hash.
		final String password = Md5Util.md5(mEditPassword.getText().toString().trim());

		new Login(mobile, password, mHandler, 30000, null).execute();
	}

	/**
	 * Also toggles the progress bar, which is visible while the form is disabled and hidden while
	 * it is enabled.
	 */
	final void setUIEnable(boolean enable) {
		mEditPhone.setEnabled(enable);
		mEditPassword.setEnabled(enable);
		mBtnLogin.setEnabled(enable);
		mBtnRegister.setEnabled(enable);
		if (enable) {
			mProgressBar.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only registration (request 1) returning result 2 closes login. Any other result keeps
		// the form open.
		if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

}
