/*
 * Lets the user change their nickname. The edit box is prefilled from the session user's name, or
 * their mobile number when the name is null. Save sends a non-empty trimmed value through
 * UpdateUserInfo tagged 30008, and mHandler receives that request object back. It then shows the
 * outcome, finishing the activity on success.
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
import com.velnodor.paidou.webservice.cmd.UpdateUserInfo;
import com.velnodor.paidou.widget.LoadingDialog;

public class UpdateNickNameActivity extends Activity{

	@ViewInject(R.id.edit_nick_name)
	private EditText editNickName;
	
	@OnClick({R.id.btnBack,R.id.save_nickname_btn})
	public void onClick(View view){
		switch (view.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.save_nickname_btn:
			String editNickNameStr = editNickName.getText().toString().trim();
			// Blank input gets a toast and no request.
			if(!"".equals(editNickNameStr) && editNickNameStr != null){
				if(dialog == null){
					dialog = LoadingDialog.create(UpdateNickNameActivity.this, "正在加载中...");
					dialog.show();
				}
				// The 30008 code passed here is the value mHandler switches on to recognise this
				// reply.
				UpdateUserInfo request = new UpdateUserInfo(mHandler, 30008,
						MyApp.session.user.uid, editNickNameStr, null, null, null);
				request.execute();
			}else{
				Toast.makeText(UpdateNickNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_update_nick_name);
		 ViewUtils.inject(this);
		 //设置昵称
		 if(MyApp.session.user != null){
			 if(MyApp.session.user.name != null){
				 editNickName.setText(MyApp.session.user.name);
			 }else{
				 editNickName.setText(MyApp.session.user.mobile);
			 }
		 }
	}
	
	Dialog dialog = null;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30008:
				UpdateUserInfo request = (UpdateUserInfo) msg.obj;
				// Statuses 2 to 6 are treated as network failures and get a generic toast without
				// reading result.
				if (request.status >= 2 && request.status <= 6) {
					Toast.makeText(UpdateNickNameActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else {
					// Success requires a result whose err_code is 0; any other reply shows the
					// server's err_msg.
					if (request.result != null && request.result.err_code == 0) {
						Toast.makeText(UpdateNickNameActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
						UpdateNickNameActivity.this.finish();
					} else {
						Toast.makeText(UpdateNickNameActivity.this, request.result.err_msg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
			// Runs for every message, so the loading dialog closes whether the save succeeded or
			// failed.
			if(dialog != null){
				dialog.dismiss();
				dialog = null;
			}
		}
	};
}
