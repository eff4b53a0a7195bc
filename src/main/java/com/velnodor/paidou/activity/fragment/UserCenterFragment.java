/*
 * Fills the header from MyApp.session.user and sends taps on to the user's other screens, asking a
 * signed-out user to log in first. Each request here gets mHandler and its own what code, so its
 * reply comes back to handleMessage. handleMessage first closes any loading dialog held in dialog,
 * then acts on msg.obj. onResume paints from the session at once, then asks GetUser for a fresh
 * copy, whose reply paints the header again.
 */
package com.velnodor.paidou.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.MyCDKeyActivity;
import com.velnodor.paidou.activity.MyFavoriteActivity;
import com.velnodor.paidou.activity.MyOrderActivity;
import com.velnodor.paidou.activity.MyScoreRecordActivity;
import com.velnodor.paidou.activity.PushMsgListActivity;
import com.velnodor.paidou.activity.SetupActivity;
import com.velnodor.paidou.activity.UpdateNickNameActivity;
import com.velnodor.paidou.entity.PushMsg;
import com.velnodor.paidou.entity.User;
import com.velnodor.paidou.util.ImageLoaderHelper;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.CheckCdkey;
import com.velnodor.paidou.webservice.cmd.GetUser;
import com.velnodor.paidou.webservice.cmd.UpdateAvatar;
import com.velnodor.paidou.widget.CdkeyDialog;
import com.velnodor.paidou.widget.CheckSuccessDialog;
import com.velnodor.paidou.widget.HeadImgGatherPopup;
import com.velnodor.paidou.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The user-centre tab: the signed-in user (refreshed by GetUser, 30015) or a login prompt, the
 * entries to the user's screens, the avatar (UpdateAvatar, 30016, sent as base64 JPEG) and the
 * exchange of a score code (CheckCdkey, 30017).
 */
public class UserCenterFragment extends FragmentBase {

	/**
	 * Request codes that let onActivityResult tell a camera thumbnail carried in the extras from a
	 * picked image's content uri.
	 */
	private static final int REQUEST_TAKE_PHOTO = 10;
	private static final int REQUEST_PICK_PHOTO = 11;

	@ViewInject(R.id.user_info_layout)
	View mUserInfoLayout;
	@ViewInject(R.id.login_btn)
	View mLoginBtn;
	@ViewInject(R.id.user_avatar)
	ImageView mAvatar;
	@ViewInject(R.id.user_name)
	TextView mUserName;
	@ViewInject(R.id.user_score)
	TextView mScore;
	@ViewInject(R.id.user_score_money)
	TextView mScoreMoney;
	@ViewInject(R.id.push_msg_count)
	TextView mPushMsgCount;

	/**
	 * Built anew on each tap in onClick and read back by mDialogClick, which assumes the matching
	 * one already exists.
	 */
	HeadImgGatherPopup mHeadPopup;
	CdkeyDialog mCdkeyDialog;
	CheckSuccessDialog mSuccessDialog;
	/**
	 * The loading dialog of the request in flight. A reply with none shown, such as the GetUser
	 * from onResume, skips the dismiss step.
	 */
	Dialog dialog = null;

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// msg.obj is the request object itself, so each case casts it back to the class its
			// what code belongs to.
			switch (msg.what) {
			case 30015:
				updateUI();
				break;
			case 30016:
				UpdateAvatar avatar = (UpdateAvatar) msg.obj;
				// Status 2 to 6 means the call got no usable reply. Otherwise only a parsed result
				// with err_code 0 counts as success.
				if (avatar.status >= 2 && avatar.status <= 6) {
					Toast.makeText(getActivity(), "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else if (avatar.result != null && avatar.result.err_code == 0) {
					ToastUtil.show(getActivity(), "头像修改成功");
					updateUI();
				} else {
					ToastUtil.show(getActivity(), "头像修改失败");
				}
				break;
			case 30017:
				CheckCdkey check = (CheckCdkey) msg.obj;
				if (check.status >= 2 && check.status <= 6) {
					Toast.makeText(getActivity(), "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else if (check.result != null && check.result.err_code == 0) {
					// The code dialog closes only on success, so a refused code stays in the field
					// to be edited and sent again. refreshUser then fetches the changed score.
					mCdkeyDialog.dismiss();
					mSuccessDialog = new CheckSuccessDialog(getActivity(), check.result.value,
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar, mDialogClick);
					mSuccessDialog.show();
					refreshUser();
				} else {
					// The server's err_msg when a result was parsed, else a fixed failure text.
					ToastUtil.show(getActivity(), check.result != null ? check.result.err_msg : "兑换失败");
				}
				break;
			}
		}
	};

	/** The buttons of the avatar popup and of the two code dialogs. */
	private View.OnClickListener mDialogClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the avatar popup and both code dialogs, told apart by the id of
			// the tapped button.
			switch (v.getId()) {
			case R.id.btn_take_photo:
				mHeadPopup.dismiss();
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
				break;
			case R.id.btn_pick_photo:
				mHeadPopup.dismiss();
				startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK_PHOTO);
				break;
			case R.id.check_cdkey_btn:
				String code = mCdkeyDialog.cdkeyInput.getText().toString().trim();
				// trim turns blank or all-space input into an empty string, so it is refused here
				// and no request is sent.
				if (code.length() == 0) {
					ToastUtil.show(getActivity(), "请输入兑换码");
				} else {
					dialog = LoadingDialog.create(getActivity(), "正在兑换...");
					dialog.show();
					// The code dialog is opened only by onClick after its session check, so a user
					// was signed in when it appeared.
					new CheckCdkey(MyApp.session.user.uid, code, mHandler, 30017, null).execute();
				}
				break;
			case R.id.close_dialog_btn:
				mCdkeyDialog.dismiss();
				break;
			case R.id.confirm_btn:
				mSuccessDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * ViewUtils.inject in onCreateView binds these ids to this method.
	 */
	@OnClick({ R.id.login_btn, R.id.user_avatar, R.id.user_name, R.id.my_order_all, R.id.my_order_paid,
			R.id.my_order_unpaid, R.id.my_cdkey, R.id.my_favorite, R.id.score_earned, R.id.score_exchanged,
			R.id.exchange_cdkey, R.id.push_msg, R.id.setup })
	public void onClick(View v) {
		Activity activity = getActivity();
		// Setup is the one entry open while signed out; the session check below guards all the
		// others.
		if (v.getId() == R.id.setup) {
			startActivity(new Intent(activity, SetupActivity.class));
			return;
		}
		if (MyApp.session.user == null) {
			LoginDialogs.showLoginPrompt(activity);
			return;
		}
		switch (v.getId()) {
		case R.id.user_avatar:
			mHeadPopup = new HeadImgGatherPopup(activity, mDialogClick);
			mHeadPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.user_name:
			startActivity(new Intent(activity, UpdateNickNameActivity.class));
			break;
		case R.id.my_order_all:
		case R.id.my_order_paid:
		case R.id.my_order_unpaid:
			// default_show names the first tab: all is 0, paid is 1 and unpaid is 2.
			startActivity(new Intent(activity, MyOrderActivity.class).putExtra("default_show",
					v.getId() == R.id.my_order_all ? 0 : v.getId() == R.id.my_order_paid ? 1 : 2));
			break;
		case R.id.my_cdkey:
			startActivity(new Intent(activity, MyCDKeyActivity.class));
			break;
		case R.id.my_favorite:
			startActivity(new Intent(activity, MyFavoriteActivity.class));
			break;
		case R.id.score_earned:
		case R.id.score_exchanged:
			startActivity(new Intent(activity, MyScoreRecordActivity.class).putExtra("default_show",
					v.getId() == R.id.score_earned ? 0 : 1));
			break;
		case R.id.exchange_cdkey:
			mCdkeyDialog = new CdkeyDialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, mDialogClick);
			mCdkeyDialog.show();
			break;
		case R.id.push_msg:
			startActivity(new Intent(activity, PushMsgListActivity.class));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_center, container, false);
		// Must run right after inflating, because it fills the @ViewInject fields that updateUI
		// and the handler read.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paints from the session first, so the header isn't blank while GetUser runs; the 30015
		// reply repaints it.
		updateUI();
		refreshUser();
	}

	final void refreshUser() {
		if (MyApp.session.user != null) {
			new GetUser(MyApp.session.user.uid, mHandler, 30015, null).execute();
		}
	}

	final void updateUI() {
		User user = MyApp.session.user;
		// With no user only the login button shows, and the avatar is cleared so a former user's
		// picture doesn't stay.
		mUserInfoLayout.setVisibility(user != null ? View.VISIBLE : View.GONE);
		mLoginBtn.setVisibility(user != null ? View.GONE : View.VISIBLE);
		// The badge is hidden first and shown again only for a count above zero, so an old count
		// never lingers.
		mPushMsgCount.setVisibility(View.GONE);
		if (user == null) {
			mAvatar.setImageDrawable(null);
			return;
		}
		ImageLoaderHelper.getInstance().displayUserHead(user.avatar, mAvatar);
		mUserName.setText(user.name != null ? user.name : user.mobile);
		mScore.setText(user.score + "");
		// Divided by 100.0 and printed as a double, e.g. 1250 shows 12.5元 and 1200 shows 12.0元.
		mScoreMoney.setText(user.score_money / 100.0 + "元");
		long unread = PushMsg.getUnreadCount(user.uid);
		if (unread > 0) {
			mPushMsgCount.setText(unread + "");
			mPushMsgCount.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, an empty result or a user who signed out meanwhile all stop here,
		// with no upload.
		if (resultCode != Activity.RESULT_OK || data == null || MyApp.session.user == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_TAKE_PHOTO) {
			// ACTION_IMAGE_CAPTURE with no output uri returns a small bitmap under the "data"
			// extra.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == REQUEST_PICK_PHOTO) {
			try {
				// A failed open or decode leaves bitmap null, so nothing is shown or sent.
				InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			mAvatar.setImageBitmap(bitmap);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The full bitmap goes on screen, but a 200x200 copy is sent. That copy is stretched
			// if the image isn't square, saved as JPEG quality 80 and sent as one-line base64.
			Bitmap.createScaledBitmap(bitmap, 200, 200, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
			dialog = LoadingDialog.create(getActivity(), "正在上传头像...");
			dialog.show();
			new UpdateAvatar(MyApp.session.user.uid, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP),
					mHandler, 30016, null).execute();
		}
	}
}
