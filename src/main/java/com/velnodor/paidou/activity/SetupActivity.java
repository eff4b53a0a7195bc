/*
 * Settings screen that sends taps to feedback, terms, about, update check, logout and account
 * deletion. The update check and the deletion are requests whose replies come back to mHandler
 * under codes 30028 and CMD_DELETE_USER. One shared loading dialog is shown before either request
 * and dismissed by the handler after any reply. onResume hides the logout button whenever the
 * session has no user.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.Upgrade;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.AppVersionUtil;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.webservice.cmd.DeleteUser;
import com.velnodor.paidou.webservice.cmd.UpgradeRequest;
import com.velnodor.paidou.widget.LoadingDialog;

public class SetupActivity extends Activity {
	
	@ViewInject(R.id.logout)
	private Button logoutBtn;
	/**
	 * Shared by both requests. It is non-null only while a reply is awaited, so repeated taps
	 * reuse the dialog that is already open.
	 */
	Dialog dialog=null;
	/**
	 * Message code given to DeleteUser and matched in mHandler.
	 */
	private static final int CMD_DELETE_USER = 10001;
	@OnClick({ R.id.btnBack, R.id.feedback,R.id.terms_of_service, R.id.check_update, R.id.about_us,R.id.logout,R.id.deleteuser })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.terms_of_service:
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			break;
		case R.id.check_update:
			if (dialog == null) {
				dialog = LoadingDialog.create(this, "正在检查中...");
				dialog.show();
			}
			// The reply arrives on mHandler with what set to 30028.
			new UpgradeRequest(mHandler, 30028, null).execute();
			break;
		case R.id.about_us:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.logout:
			// The session is cleared first. The user-info and task refreshes are then started for
			// the logged-out state.
			MyApp.session.logout();
			startActivity(new Intent(this,MainActivity.class));
			finish();
			
			InitDataService.startRefreshUserInfo(SetupActivity.this);
			InitDataService.startRefreshTasks(SetupActivity.this);
			break;
		case R.id.deleteuser:
			// Deletion needs the uid of a logged-in user. Without one, only the login prompt is
			// shown and no request is sent.
			if (MyApp.session.user == null) {
				LoginDialogs.showLoginPrompt(this);
				break;
			}
			if (dialog == null) {
				dialog = LoadingDialog.create(this, "正在加载中...");
				dialog.show();
			}
			DeleteUser du = new DeleteUser(MyApp.session.user.uid,mHandler,CMD_DELETE_USER,null);
			du.execute();
			break;
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		ViewUtils.inject(this);
	}
	
	@Override
	protected void onResume () {
		super.onResume();
		// Checked on every resume, so the button follows logins and logouts made on other screens.
		if (MyApp.session.user == null) {
			logoutBtn.setVisibility(View.INVISIBLE);
		} else {
			logoutBtn.setVisibility(View.VISIBLE);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case CMD_DELETE_USER:
                DeleteUser delete = (DeleteUser) msg.obj;
                // statuses 2..6 are request failures
                if (delete.status >= 2 && delete.status <= 6) {
                    Toast.makeText(SetupActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                } else if (!(delete == null || delete.result == null || delete.result.err_code != 0)) {
                	// On success the toast shows the server's err_msg.
                	Toast.makeText(SetupActivity.this, delete.result.err_msg, Toast.LENGTH_SHORT).show();
                } 
                break;
			case 30028:
				final UpgradeRequest upgrade = (UpgradeRequest) msg.obj;
				if (upgrade.status >= 2
						&& upgrade.status <= 6) {
					Toast.makeText(SetupActivity.this, "网络请求失败，请检查你的网络",
							Toast.LENGTH_SHORT).show();
				} else if (!(upgrade == null || upgrade.result == null || upgrade.result.err_code != 0)) {
					final Upgrade info = upgrade.result.info;
					// Two thresholds decide the outcome. At or above least_app_vercode the update
					// is optional and offered only when last_app_vercode is higher. Example:
					// installed 5, least 3, last 7 gives the optional dialog; last 5 gives the
					// up-to-date toast; least 6 gives the mandatory dialog.
					if (AppVersionUtil.getVersionCode(SetupActivity.this) >= info.least_app_vercode) {
						if (info.last_app_vercode > AppVersionUtil.getVersionCode(SetupActivity.this)) {
							AlertDialog alert = new AlertDialog.Builder(
									SetupActivity.this)
									.setTitle("温馨提示")
									.setMessage(
											"检测到新版本:" + info.last_app_version)
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												// Cancel only closes the dialog, and nothing else
												// happens.
												public void onClick(DialogInterface dialog, int which) {
												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// Opens the download URL in whatever app handles
													// ACTION_VIEW for it.
													if (upgrade.result.info.app_url != null) {
														Uri uri = Uri.parse(
																upgrade.result.info.app_url);
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(it);
													} else {
														Toast.makeText(SetupActivity.this,
																"新版本下载地址有错误", Toast.LENGTH_SHORT)
																.show();
													}
												}
											}).create();
							alert.show();
						} else {
							Toast.makeText(SetupActivity.this, "已是最新版本",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// below the minimum supported version: update is mandatory
						AlertDialog alert = new AlertDialog.Builder(
								SetupActivity.this)
								.setTitle("温馨提示")
								.setMessage(
										"检测到新版本:" + info.last_app_version)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											// Only a confirm button exists here, so the dialog
											// offers no way to skip the update.
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (upgrade.result.info.app_url != null) {
													Uri uri = Uri
															.parse(upgrade.result.info.app_url);
													Intent it = new Intent(
															Intent.ACTION_VIEW,
															uri);
													startActivity(it);
													// Ends the whole process right after the view intent
													// is sent.
													System.exit(0);
												} else {
													Toast.makeText(SetupActivity.this,
															"新版本下载地址有错误", Toast.LENGTH_SHORT)
															.show();
												}
											}
										}).create();
						alert.show();
					}
				}
				break;
			}

			// Runs after every message, so the shared dialog is closed and reset after either
			// reply.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};
	
}
