/*
 * Lets the user order a product, paying part in money and part in account score, choosing a redeem
 * date, and paying through WeChat, Alipay or UnionPay. The toggle switches between mixed mode
 * (sale price plus score_max points per item) and money-only mode (original price); count edits
 * and toggle changes rewrite the price and score views, and the order is later built from those
 * view texts. Submitting runs checkData, shows a loading dialog, disables the button and calls
 * submitOrder, which creates the order and requests pay parameters on a worker thread. Results
 * come back through mHandler, which dismisses the dialog, shows toasts and re-enables the button;
 * UnionPay results arrive in onActivityResult instead.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.alipay.AlipayOrderBuilder;
import com.velnodor.paidou.alipay.PayResult;
import com.velnodor.paidou.entity.CreateOrderParams;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.OrderType;
import com.velnodor.paidou.entity.ProductDetail;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ThreadPools;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.CreateOrder;
import com.velnodor.paidou.webservice.cmd.PayParamsRequest;
import com.velnodor.paidou.widget.LoadingDialog;
import com.velnodor.paidou.widget.ToggleButton;
import com.velnodor.paidou.widget.ToggleStateListener;

import java.util.Calendar;

/**
 * 提交订单界面
 * 
 */
public class SubmitOrderActivity extends Activity implements ToggleStateListener {

	/**
	 * Channel keys sent to PayParamsRequest; mPayChannel only ever holds one of these three
	 * constants.
	 */
	private static final String PAY_CHANNEL_WX = "wxpay";
	private static final String PAY_CHANNEL_BANK = "bankpay";

	private static final String PAY_CHANNEL_ALI = "alipay";
	@ViewInject(R.id.redeem_time)
	TextView redeemTime;
	@ViewInject(R.id.memo)
	EditText memo;
	@ViewInject(R.id.btn_submit_pay)
	Button paySubmitBtn;
	@ViewInject(R.id.radio_alipay)
	private RadioButton radioAlipay;

	@ViewInject(R.id.radio_bankPay)
	private RadioButton radioBankPay;
	@ViewInject(R.id.radio_weixinPay)
	private RadioButton radioWeixinPay;
	@ViewInject(R.id.produc_name)
	private TextView producName;
	@ViewInject(R.id.product_count)
	private EditText productCount;
	@ViewInject(R.id.total_price_text)
	TextView totalPriceText;
	/**
	 * Always holds the score as "(N)"; checkData and submitOrder strip the first and last
	 * characters to parse N, so any other format makes parseInt throw.
	 */
	@ViewInject(R.id.total_score_text)
	TextView totalScoreText;
	@ViewInject(R.id.sale_score_text)
	private TextView saleScoreText;
	@ViewInject(R.id.total_price_text_key)
	private TextView totalPriceTextKey;
	@ViewInject(R.id.sale_score_price_text)
	private TextView saleScorePriceText;
	@ViewInject(R.id.total_price_edit)
	EditText totalPriceEdit;

	@ViewInject(R.id.toggle)
	ToggleButton toggle;
	ProductDetail mDetail;
	private boolean wxPayEnable;
	IWXAPI wxApi;

	/**
	 * Per-item original price from mDetail, used for money-only totals and as the base of the
	 * shortfall price in checkData.
	 */
	int productOriginalPrice;

	/**
	 * Overwritten by checkData from the checked radio button before each submit, then read on the
	 * worker thread to pick the payment branch.
	 */
	String mPayChannel = PAY_CHANNEL_WX;

	private final int MSG_PAY_RESULT = 100;

	/**
	 * Loading dialog; created on submit only when null and set back to null when dismissed, so
	 * repeat taps never stack dialogs.
	 */
	Dialog dialog = null;

	/**
	 * Routes a dialog dismissal to the UI thread so worker code can call it; a null result
	 * dismisses without a toast.
	 */
	final void cancelWaitDlg(String result) {
		Message msg = mHandler.obtainMessage();
		msg.what = CANCLE_DIALOG;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs on the main thread; both message kinds fall through to re-enabling the submit button,
	 * so every path that posts here unlocks a new attempt.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCLE_DIALOG:
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Null or non-string payloads, such as from cancelWaitDlg(null), only close the
				// dialog.
				if (msg.obj == null || !(msg.obj instanceof String)) {

					break;
				}
				String toast = (String) msg.obj;
				Toast.makeText(SubmitOrderActivity.this, toast,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_PAY_RESULT:
				// WeChat also posts MSG_PAY_RESULT (with a Boolean), but only the Alipay result
				// string is parsed here.
				if (mPayChannel == PAY_CHANNEL_ALI) {
					PayResult payResult = new PayResult(
							(String) msg.obj);
					payResult.parse();
					// Status 9000 opens the success screen; any other status shows the parsed memo
					// as a toast.
					if (payResult.resultStatus == 9000) {
						onPaySucceed();
					} else {
						ToastUtil.show(
								getApplicationContext(),
								payResult.memo);
					}
					InitDataService.startRefreshUserInfo(SubmitOrderActivity.this);
				}
				break;
			default:
				break;
			}
			paySubmitBtn.setEnabled(true);
		}
	};
	/**
	 * 检测表单合法性
	 * 
	 */
	private boolean checkData() {

		// A blank or non-numeric count reads as 0 and is rejected.
		if (getInputCount() <= 0) {
			Toast.makeText(this, "最少购买一件商品", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		// In mixed mode the points needed are checked against the user's score.
		if(toggle.getToggleState())
		{
			int totalPrice = productOriginalPrice * getInputCount();
			int countScore = Integer.parseInt(totalScoreText.getText().toString().trim()
					.substring(1, totalScoreText.getText().toString().trim().length() - 1));
			int score = MyApp.session.user.score;
			// When points fall short, the money total is raised to cover the missing points and
			// the score is capped at what the user has; e.g. original 1000, sale 800, score_max
			// 50, count 1, score 20 gives 1000 - 200*20/50 = 920 (integer division) and "(20)".
			if (score < countScore) {
				Toast.makeText(this, "您的豆币不足，请使用钱抵付", Toast.LENGTH_SHORT)
						.show();
				totalPriceEdit.setText(DateUtil.formatMoney(totalPrice - (mDetail.original_price - mDetail.sale_price) * score / mDetail.score_max));
				totalPriceText.setText(DateUtil.formatMoney(totalPrice - (mDetail.original_price - mDetail.sale_price) * score / mDetail.score_max));
				totalScoreText.setText("(" + score + ")");
				// Returning false lets the user review the new totals; pressing submit again
				// passes because the score text now equals the user's score.
				return false;
			}
		}
		if (radioWeixinPay.isChecked()) {
			mPayChannel = PAY_CHANNEL_WX;
		} else if (radioAlipay.isChecked()) {
			mPayChannel = PAY_CHANNEL_ALI;
		} else if (radioBankPay.isChecked()) {
			mPayChannel = PAY_CHANNEL_BANK;
		}
		return true;
	}

	/**
	 * Returns 0 for empty or unparsable text instead of throwing, so callers treat bad input as
	 * zero items.
	 */
	final int getInputCount() {
		String countStr = productCount.getText().toString().trim();
		int count = 0;
		if (countStr.length() != 0) {
			try {
				count = Integer.valueOf(countStr);
			} catch (Exception e) {
			}
		}
		return count;
	}

	private void initUI() {

		// Recomputes both total views and the "(N)" score on each count change, so the submitted
		// values always follow the current count.
		productCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(toggle.getToggleState()){
					totalPriceEdit.setText(DateUtil.formatMoney(getInputCount() * mDetail.sale_price));
					totalPriceText.setText(DateUtil.formatMoney(getInputCount() * mDetail.sale_price));
					totalScoreText.setText("(" + getInputCount() * mDetail.score_max + ")");
				}
				else{
					totalPriceText.setText(DateUtil.formatMoney(productOriginalPrice * getInputCount()));
					totalPriceEdit.setText(DateUtil.formatMoney(productOriginalPrice * getInputCount()));
					totalScoreText.setText("(" + 0 + ")");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	private void initView() {
		producName.setText("");
		totalPriceText.setText("");
		totalScoreText.setText("");
		totalPriceEdit.setText("");
		saleScoreText.setText("");
		saleScorePriceText.setText("");
	}

	/**
	 * Relies on mOrderSimple set by submitOrder; the order id is passed to the success screen.
	 */
	final void onPaySucceed() {
		Intent intent = new Intent(this, PayOrderSucceedActivity.class);
		intent.putExtra("order_id", mOrderSimple.oid);
		MyApp.activities.add(this);
		startActivity(intent);
	}

	/**
	 * DATE_DIALOG_ID and CANCLE_DIALOG share a value but belong to different switches
	 * (onCreateDialog and mHandler), so they never collide.
	 */
	private final static int DATE_DIALOG_ID = 1;
	private final static int SHOW_DATAPICK = 0;
	private final static int CANCLE_DIALOG = 1;

	int mYear;
	int mMonth;
	int mDay;

	/**
	 * Resets the picker fields to today and shows that date in redeemTime.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// 更新日期
		updateDateDisplay();

	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * 提交支付订单
	 */
	private void submitOrder() {
		// Runs on a pooled thread because the order and pay requests block with executeSync; UI
		// updates go back through mHandler.
		ThreadPools.executeHttp(new Runnable() {
			@Override
			public void run() {
				CreateOrderParams params = new CreateOrderParams();
				params.uid = MyApp.session.user.uid;
				params.bid = mDetail.biz_id;
				params.pid = mDetail.pid;
				params.type = OrderType.MIXED;
				params.count = getInputCount();								
				// Converts the shown decimal total to integer hundredths, e.g. "9.20" becomes 920.
				params.total_price = (int)Math.round(Double.parseDouble(totalPriceText.getText().toString().trim()) * 100);
				params.total_score = Integer.parseInt(totalScoreText.getText().toString().trim()
						.substring(1, totalScoreText.getText().toString().trim().length() - 1));// 去掉两边的括号
				params.redeem_time = redeemTime.getText().toString().trim();
				params.memo = memo.getText().toString().trim();

				CreateOrder createOrder = new CreateOrder(params, null, 0, null);

				createOrder.executeSync();

				// On success mOrderSimple is stored before any payment branch runs, since
				// onPaySucceed reads it later.
				if (createOrder.isSuccess()) {
					// 创建订单成功，开始支付
					mOrderSimple = createOrder.result.order_brief_info;
					if (mPayChannel == PAY_CHANNEL_WX) {// 微信支付
						PayParamsRequest payParamsRequest = new PayParamsRequest(
								MyApp.session.user.uid,
								mOrderSimple.oid, PAY_CHANNEL_WX, null, 0, null);
						payParamsRequest.executeSync();
						// The dialog is closed whatever the outcome; the error message, if any,
						// becomes the toast.
						cancelWaitDlg(payParamsRequest.getErrorMessage());
						if (payParamsRequest.status == 0) {

							PayReq req = new PayReq();
							req.appId = payParamsRequest.result.wxpay_params.wxpay_appid;
							req.partnerId = payParamsRequest.result.wxpay_params.wxpay_partnerid;
							req.prepayId = payParamsRequest.result.wxpay_params.wxpay_prepareid;
							req.nonceStr = payParamsRequest.result.wxpay_params.wxpay_noncestr;
							req.timeStamp = payParamsRequest.result.wxpay_params.wxpay_timestamp;
							req.packageValue = "Sign=WXPay";
							req.sign = payParamsRequest.result.wxpay_params.wxpay_sign;
							// Tags the WeChat request with the order id and "&mixed" so the
							// callback can tell which order it belongs to.
							req.extData = mOrderSimple.oid + "&mixed";

							// Only reports whether the request was handed to WeChat; its Boolean
							// goes to mHandler, which just re-enables the button.
							boolean result = wxApi.sendReq(req);
							Message msg = mHandler
									.obtainMessage();
							msg.what = MSG_PAY_RESULT;
							msg.obj = result;
							mHandler.sendMessage(msg);
							MyApp.activities.add(SubmitOrderActivity.this);
						}
					} else if (mPayChannel == PAY_CHANNEL_ALI) {// 支付宝支付
						// Alipay shows its own UI, so the dialog is closed first with no toast.
						cancelWaitDlg(null);
						com.alipay.android.app.sdk.AliPay alipay = new com.alipay.android.app.sdk.AliPay(
								SubmitOrderActivity.this, mHandler);
						// pay blocks this worker thread until Alipay returns its result string,
						// which mHandler then parses.
						String result = alipay.pay(AlipayOrderBuilder
								.build(mOrderSimple));
						Message msg = mHandler
								.obtainMessage();
						msg.what = MSG_PAY_RESULT;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} else if (mPayChannel == PAY_CHANNEL_BANK) {// 银联卡直接支付
						PayParamsRequest payParamsRequest = new PayParamsRequest(
								MyApp.session.user.uid,
								mOrderSimple.oid, PAY_CHANNEL_BANK, null, 0, null);
						payParamsRequest.executeSync();
						cancelWaitDlg(payParamsRequest.getErrorMessage());
						if (payParamsRequest.isSuccess()) {
							String tn = payParamsRequest.result.bankpay_params.tn;
							// Starts the UnionPay screen with the tn from the server; its outcome
							// returns through onActivityResult.
							UPPayAssistEx.startPayByJAR(SubmitOrderActivity.this,
									PayActivity.class, null, null, tn, "00");
						}
					}
				} else {
					// A failed order shows the server error and clears any earlier order so it
					// cannot be reported as paid.
					cancelWaitDlg(createOrder.getErrorMessage());
					mOrderSimple = null;
				}
			}
		});
	}

	/**
	 * Fills the views for a single item in mixed mode, matching the toggle state set in onCreate;
	 * nothing changes if no product was passed in.
	 */
	private void updateData() {
		if (mDetail != null) {
			producName.setText(mDetail.title);
			productOriginalPrice = mDetail.original_price;
			totalPriceText.setText(DateUtil.formatMoney(mDetail.sale_price));
			totalScoreText.setText("(" + mDetail.score_max + ")");
			totalPriceEdit.setText(DateUtil.formatMoney(mDetail.sale_price));
			saleScoreText.setText(mDetail.score_max + "");
			// Shows the money value of using the full score, i.e. original price minus sale price.
			saleScorePriceText.setText("￥" +DateUtil.formatMoney(mDetail.original_price - mDetail.sale_price));
		}

	}

	/**
	 * Calendar months are zero-based, so one is added, and month and day are padded to two digits;
	 * e.g. month index 2, day 5 shows "-03-05".
	 */
	final void updateDateDisplay() {
		redeemTime.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
	}

	/**
	 * Opening the dialog is posted as a message, so the click returns before showDialog runs.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	@OnClick({ R.id.btnBack, R.id.btn_submit_pay, R.id.btnSub, R.id.btnAdd,
		R.id.redeem_time })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_submit_pay:
			if (checkData()) {// 检查显示数据
				// WeChat is refused up front when the app is missing or lacks API support, before
				// any dialog or request.
				if(radioWeixinPay.isChecked() && !wxPayEnable) {
					Toast.makeText(SubmitOrderActivity.this, "请安装微信服务",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (dialog == null) {
					dialog = LoadingDialog.create(this, "正在创建订单");
					dialog.show();
				}
				// Disabled until mHandler handles a message, which blocks double submits while the
				// order is in flight.
				paySubmitBtn.setEnabled(false);
				submitOrder();
			}

			break;
		case R.id.btnSub:
			// Minus stops at 1; a blank or invalid count also becomes 1.
			int count = getInputCount();
			if (count > 1) {
				count--;
			} else {
				count = 1;
			}
			productCount.setText(String.valueOf(count));
			break;
		case R.id.btnAdd:
			count = getInputCount();
			// Plus stops at 99; a blank or invalid count counts up from 0 to 1.
			if (count >= 99) {
				count = 99;
			} else {
				count++;
			}
			System.out.println(count);
			productCount.setText(String.valueOf(count));
			break;
		case R.id.redeem_time:
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg);
			break;
		}
	}

	OrderSimple mOrderSimple;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the UnionPay "pay_result" extra; values other than success, fail or cancel are
		// ignored.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				onPaySucceed();
			} else if (str.equalsIgnoreCase("fail")) {
				Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
			} else if (str.equalsIgnoreCase("cancel")) {
				Toast.makeText(this, "用户取消了支付", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		ViewUtils.inject(this);
		initView();
		// The product comes from the launching Intent; the price code elsewhere assumes it is
		// present.
		mDetail = (ProductDetail) getIntent().getSerializableExtra(
				"product_detail");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxPayEnable = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
		// Starts in mixed mode; the listener is set after the state so this first call does not
		// run onToggleStateChange.
		toggle.setToggleState(true);
		toggle.setOnToggleStateChangeListener(this);
		// 通过Calendar获取系统时间
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// Called after the fields above are set and before initUI, so redeemTime shows today
		// before any watcher exists.
		setDateTime();
		initUI();

		updateData();

	}

	/**
	 * 时间对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Resets a reused dialog to the stored date, since onCreateDialog builds it only once.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onToggleStateChange(boolean enabled) {
		// Mixed mode shows sale price times count and score_max times count; money-only hides the
		// score and sets it to "(0)" so submit sends zero points.
		if(enabled){
		totalPriceEdit.setEnabled(true);
		totalPriceText.setText(DateUtil.formatMoney(mDetail.sale_price * getInputCount()));
		totalPriceEdit.setText(DateUtil.formatMoney(mDetail.sale_price * getInputCount()));
		totalPriceTextKey.setVisibility(View.VISIBLE);
		totalScoreText.setVisibility(View.VISIBLE);
		totalScoreText.setText("(" + mDetail.score_max * getInputCount() + ")");
			
		}
		else{
			totalPriceEdit.setEnabled(false);
			totalPriceText.setText(DateUtil.formatMoney(productOriginalPrice * getInputCount()));
			totalPriceEdit.setText(DateUtil.formatMoney(productOriginalPrice * getInputCount()));
			totalPriceTextKey.setVisibility(View.INVISIBLE);
			totalScoreText.setVisibility(View.INVISIBLE);
			totalScoreText.setText("(" + 0 + ")");
		}
	}
}
