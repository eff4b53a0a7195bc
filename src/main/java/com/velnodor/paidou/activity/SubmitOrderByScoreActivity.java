/*
 * Screen for redeeming a product with the user's score instead of money. onCreate injects the
 * views, reads the ProductDetail passed as "product_detail", attaches a quantity watcher and fills
 * in the initial values; each quantity change recomputes the total score (quantity × score_max)
 * and shows or hides a shortfall panel by comparing it with the session user's score. Submitting
 * validates the total, shows a loading dialog, disables the button and sends a CreateOrder request
 * on the HTTP thread pool. The reply reaches mHandler, which opens the success screen or shows an
 * error, then dismisses the dialog and re-enables the button.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.CreateOrderParams;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.OrderType;
import com.velnodor.paidou.entity.ProductDetail;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.ThreadPools;
import com.velnodor.paidou.webservice.cmd.CreateOrder;
import com.velnodor.paidou.widget.LoadingDialog;

/***
 * 
 *    积分订单
 *
 */
public class SubmitOrderByScoreActivity extends Activity {

	@ViewInject(R.id.produc_name)
	private TextView producName;

	@ViewInject(R.id.product_count)
	private EditText productCount;
	 
	@ViewInject(R.id.total_score_text)
	TextView totalScoreText;
	@ViewInject(R.id.score_max)
	private TextView saleScoreText;

	@ViewInject(R.id.user_score_buzu_layout_parent)
	RelativeLayout user_score_buzu_layout_parent;
	@ViewInject(R.id.user_score_text)
	TextView user_score_text;

	@ViewInject(R.id.btn_submit_pay)
	Button paySubmitBtn;

	ProductDetail mDetail;
	OrderSimple mOrderSimple;

	Dialog dialog = null;

 
	/**
	 * Passes only when the quantity is at least 1 and the total does not exceed the user's score;
	 * e.g. 3 items at 100 each give 300, which a user with 250 is refused.
	 */
	private boolean checkData(int totalScore) {
		if (getInputCount() <= 0) {
			Toast.makeText(this, "最少购买一件商品", Toast.LENGTH_SHORT).show();
		} else if (totalScore > MyApp.session.user.score) {
			Toast.makeText(this, "您的豆币数量不足", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}

		return false;
	}

	/**
	 * An empty or unparsable entry, such as letters or a number beyond int range, yields 0, which
	 * checkData then rejects.
	 */
	final int getInputCount(){
		int count = 0;
		String  countStr= productCount.getText().toString().trim(); 
		if(countStr.length() != 0){
			try{
				count = Integer.valueOf(countStr);
			}catch(Exception e){
				 
			}
		}
		return count;
	}

	private void initUI() {
		productCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed on every edit; e.g. typing "2" with score_max 50 shows "100".
				totalScoreText.setText(""+ getInputCount() * mDetail.score_max);

				if(getInputCount() * mDetail.score_max > MyApp.session.user.score){
					user_score_text.setText("" + MyApp.session.user.score);
					user_score_buzu_layout_parent.setVisibility(View.VISIBLE);
				}else{
					user_score_buzu_layout_parent.setVisibility(View.GONE);
				}
			}
		});
	}

	@OnClick({ R.id.btnBack, R.id.btnSub, R.id.btnAdd, R.id.btn_submit_pay, R.id.redeem_time })
	public void OnClick(View v) {
		int count = getInputCount();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break; 
		case R.id.btn_submit_pay:

			// The total is read back from the label rather than recomputed, so it is whatever the
			// watcher or updateData last wrote.
			int totalScore = Integer.parseInt(totalScoreText.getText().toString().trim());
			if (checkData(totalScore)) {

				// The handler sets dialog back to null, so a new dialog is created only when none
				// is showing.
				if(dialog == null){
					dialog = LoadingDialog.create(this, "正在创建订单");
					dialog.show();
				}

				// Stays disabled until mHandler re-enables it, blocking a second submission while
				// the request is in flight.
				paySubmitBtn.setEnabled(false);
				submitOrder(totalScore);
			}
			break;
		case R.id.btnSub:
			// Clamped at 1: an empty field (count 0) or 1 becomes 1.
			count = count > 1  ?  (count -1 ) : 1;
			productCount.setText(String.valueOf(count));
			break;
		case R.id.btnAdd:
			// Clamped at 99: 99 stays 99, 5 becomes 6.
			count =  count >= 99 ? 99 : (count + 1);
			System.out.println(count);
			productCount.setText(String.valueOf(count));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order_by_score);
		ViewUtils.inject(this);
		initView();
		 
		// Read after injection and before initUI, because the watcher and updateData both use
		// mDetail.
		mDetail =(ProductDetail ) getIntent().getSerializableExtra("product_detail");
		initUI();
		updateData();
	}

	private void initView() {
		producName.setText("");
		totalScoreText.setText("");
		saleScoreText.setText("");
		 
	}

	private void submitOrder(final int totalScore) {
		// Captured on the UI thread so the background runnable does not read the view.
		final int count = getInputCount();
		ThreadPools.executeHttp(new Runnable() {
			@Override
			public void run() {
				CreateOrderParams param = new CreateOrderParams();
				param.uid = MyApp.session.user.uid;
				param.bid = mDetail.biz_id;
				param.pid = mDetail.pid;
				param.type = OrderType.SCORE;
				param.count = count;
				// A score order carries no money price; its cost is total_score.
				param.total_price = 0;
				param.total_score = totalScore;
				param.redeem_time = "";
				param.memo = "";
				new CreateOrder(param, mHandler, CMD_SUBMIT_ORDER, null).execute();
			}
		});
	}

	private void updateData() {
		if (mDetail != null) {
			producName.setText(mDetail.title);
			totalScoreText.setText(""+ mDetail.score_max);
			saleScoreText.setText(mDetail.score_max+"派豆");

			if(getInputCount() * mDetail.score_max > MyApp.session.user.score){
				user_score_text.setText("" + MyApp.session.user.score );
				user_score_buzu_layout_parent.setVisibility(View.VISIBLE);
			}else{
				user_score_buzu_layout_parent.setVisibility(View.GONE);
			}
		}
	}

	public static final int CMD_SUBMIT_ORDER = 0x10002;
	/**
	 * Built with the no-argument Handler on the UI thread, so results posted by CreateOrder are
	 * handled on the main thread and may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case CMD_SUBMIT_ORDER:
				CreateOrder ordercmd = (CreateOrder) msg.obj;
				// A failed request skips the user-info refresh but still reaches the dialog
				// cleanup below the switch.
				if (ordercmd.isFailed()) {
					Toast.makeText(SubmitOrderByScoreActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
					break;
				}
				if (ordercmd.isSuccess()) {

					mOrderSimple = ordercmd.result.order_brief_info;

					Toast.makeText(SubmitOrderByScoreActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

					Intent order_success_intent = new Intent (SubmitOrderByScoreActivity.this, PayOrderSucceedActivity.class);
					order_success_intent.putExtra("order_id",mOrderSimple.oid);
					MyApp.activities.add(SubmitOrderByScoreActivity.this);
					SubmitOrderByScoreActivity.this.startActivity(order_success_intent);

				} else {
					Toast.makeText(SubmitOrderByScoreActivity.this, ordercmd.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
				
				// Runs after both a successful order and a server-reported error, so the displayed
				// score can reflect the new balance.
				InitDataService.startRefreshUserInfo(SubmitOrderByScoreActivity.this);
				break;
			default:
				break;

			}
			
			// Runs for every message, whichever branch ran above.
			if(dialog != null){
				dialog.dismiss();
				dialog = null;
			}

			paySubmitBtn.setEnabled(true); 
		}
	};

}
