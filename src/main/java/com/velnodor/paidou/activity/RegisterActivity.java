/*
 * Verifies a phone number by SMS code before registering. Getting a code and checking it are
 * separate requests, both answered on mHandler and told apart by what. The code button stays
 * disabled from the request through the server's resend interval. getLayoutId, checkInput and
 * onCodeChecked are hooks a subclass overrides to reuse these steps with its own layout, extra
 * checks and final action.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.CheckVerifyCode;
import com.velnodor.paidou.webservice.cmd.SmsVerifyCodeRequest;
import com.velnodor.paidou.widget.LoadingDialog;

/**
 * Step one of registering: the phone gets an SMS code (30002), the code is checked (30003), then
 * RegisterSubmitActivity sets the password. Its result 2 closes this screen with 2 as well.
 * RetrievePswActivity reuses the code steps.
 */
public class RegisterActivity extends Activity {

	@ViewInject(R.id.editPhone)
	EditText mEditPhone;

	@ViewInject(R.id.editVerifyCode)
	EditText mEditCode;

	@ViewInject(R.id.btnGetCode)
	Button mBtnGetCode;

	Dialog dialog = null;
	CountDownTimer mTimer;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			switch (msg.what) {
			case 30002:
				SmsVerifyCodeRequest sms = (SmsVerifyCodeRequest) msg.obj;
				// Re-enabled on every reply so that a failed send can be retried; a successful one
				// then disables it again through startCountDown.
				mBtnGetCode.setEnabled(true);
				if (sms.status >= 2 && sms.status <= 6) {
					Toast.makeText(RegisterActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else if (sms.result != null && sms.result.err_code == 0) {
					ToastUtil.show(RegisterActivity.this, "验证码已发送");
					startCountDown(sms.result.interval);
				} else {
					ToastUtil.show(RegisterActivity.this, "获取验证码失败");
				}
				break;
			case 30003:
				CheckVerifyCode check = (CheckVerifyCode) msg.obj;
				if (check.status >= 2 && check.status <= 6) {
					Toast.makeText(RegisterActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else if (check.result != null && check.result.err_code == 0 && check.result.exist) {
					// The phone and code passed on are the ones the request carried, not the
					// current field contents, which may have changed since.
					onCodeChecked(check.mobile, check.smsCode);
				} else {
					ToastUtil.show(RegisterActivity.this, "验证码错误");
				}
				break;
			}
		}
	};

	@OnClick({ R.id.btnBack, R.id.btnGetCode, R.id.btnNext })
	public void onClick(View v) {
		String phone = mEditPhone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnGetCode:
			// Only the length is checked, so any 11-character input is sent.
			if (phone.length() != 11) {
				ToastUtil.show(this, "请输入正确的手机号");
			} else {
				mBtnGetCode.setEnabled(false);
				new SmsVerifyCodeRequest(phone, mHandler, 30002, null).execute();
			}
			break;
		case R.id.btnNext:
			String code = mEditCode.getText().toString().trim();
			// checkInput runs after the empty check and before the request, so a subclass can
			// refuse without a code check being sent.
			if (phone.length() == 0 || code.length() == 0) {
				ToastUtil.show(this, "请输入手机号和验证码");
			} else if (checkInput()) {
				// Repeated presses reuse the dialog already shown rather than stacking another
				// one.
				if (dialog == null) {
					dialog = LoadingDialog.create(this, "正在验证...");
					dialog.show();
				}
				new CheckVerifyCode(phone, code, mHandler, 30003, null).execute();
			}
			break;
		}
	}

	int getLayoutId() {
		return R.layout.activity_register;
	}

	/** The other fields of the screen, checked before the code is. */
	boolean checkInput() {
		return true;
	}

	void onCodeChecked(String phone, String code) {
		Intent intent = new Intent(this, RegisterSubmitActivity.class);
		intent.putExtra("strPhone", phone);
		intent.putExtra("strVefifyCode", code);
		// Request code 1 is matched in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/** Keeps the code button disabled for the interval the server gives. */
	final void startCountDown(int seconds) {
		// A zero or negative interval leaves the button enabled with no countdown.
		if (seconds <= 0) {
			return;
		}
		mBtnGetCode.setEnabled(false);
		// For example, 60 seconds gives 60000 ms with a tick each second; left/1000 truncates, so
		// 59999 ms left shows 59.
		mTimer = new CountDownTimer(seconds * 1000L, 1000L) {
			@Override
			public void onTick(long left) {
				mBtnGetCode.setText((left / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				mBtnGetCode.setText("获取验证码");
				mBtnGetCode.setEnabled(true);
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the hook so that a subclass's fields are injected from its own
		// layout.
		setContentView(getLayoutId());
		ViewUtils.inject(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelled so that no tick touches the button after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			setResult(2);
			finish();
		}
	}
}
