/*
 * Reuses RegisterActivity's code request and code check with its own layout, adding a new-password
 * field. The password is validated before the code is checked. Once the code checks out, the reset
 * is sent and answered on its own handler instead of opening RegisterSubmitActivity.
 */
package com.velnodor.paidou.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnodor.paidou.R;
import com.velnodor.paidou.widget.LoadingDialog;
import com.velnodor.paidou.util.Md5Util;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.ResetPassword;

/**
 * The SMS code steps of RegisterActivity, then ResetPassword (30004) with the new md5 password.
 */
public class RetrievePswActivity extends RegisterActivity {

	@ViewInject(R.id.editNewPassword)
	EditText mEditPassword;

	private Handler mResetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResetPassword reset = (ResetPassword) msg.obj;
			if (reset.status >= 2 && reset.status <= 6) {
				Toast.makeText(RetrievePswActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
			} else if (reset.result != null && reset.result.err_code == 0) {
				ToastUtil.show(RetrievePswActivity.this, "密码重置成功，请重新登录");
				finish();
			} else {
				ToastUtil.show(RetrievePswActivity.this, "密码重置失败");
			}
			// The base handler already closed the checking dialog, so this closes the one that
			// onCodeChecked opened.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	@Override
	int getLayoutId() {
		return R.layout.activity_retrieve_psw;
	}

	@Override
	boolean checkInput() {
		String psw = mEditPassword.getText().toString().trim();
		// Length counts after trimming: 5 characters are refused, 6 to 16 pass, and 17 are
		// refused.
		if (psw.length() < 6) {
			Toast.makeText(this, "密码长度不可小于6位", Toast.LENGTH_SHORT).show();
		} else if (psw.length() > 16) {
			Toast.makeText(this, "密码长度不可大于16位", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	@Override
	void onCodeChecked(String phone, String code) {
		dialog = LoadingDialog.create(this, "正在提交...");
		dialog.show();
		// The password is read again from the field and trimmed before it is hashed.
		new ResetPassword(phone, Md5Util.md5(mEditPassword.getText().toString().trim()), mResetHandler, 30004, null).execute();
	}
}
