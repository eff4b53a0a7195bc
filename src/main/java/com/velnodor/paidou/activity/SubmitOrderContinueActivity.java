/*
 * Lets the user finish paying for an existing order. The OrderDetail passed in the intent fills
 * the name, count, price and score fields; the user can then pick a redeem date, switch the score
 * deduction on or off, and choose the wxpay, alipay or bankpay channel. On submit, checkData
 * checks the score balance and records the channel. submitOrder then sends the edited totals, date
 * and memo through UpdateOrder on an HTTP worker thread, and on success starts that channel's
 * payment flow. Outcomes come back through mHandler or onActivityResult, and a success ends in
 * onPaySucceed.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velnodor.paidou.entity.OrderDetail;
import com.velnodor.paidou.entity.UpdateOrderParams;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ThreadPools;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.UpdateOrder;
import com.velnodor.paidou.webservice.cmd.PayParamsRequest;
import com.velnodor.paidou.widget.LoadingDialog;
import com.velnodor.paidou.widget.ToggleButton;
import com.velnodor.paidou.widget.ToggleStateListener;

import java.util.Calendar;

public class SubmitOrderContinueActivity extends Activity implements ToggleStateListener {
	@ViewInject(R.id.produc_name)
	private TextView producName;
	@ViewInject(R.id.product_count)
	private TextView productCount;
	@ViewInject(R.id.total_price_edit)
	private EditText totalPriceEdit;
	@ViewInject(R.id.sale_score_text)
	private TextView saleScoreText;
	@ViewInject(R.id.sale_score_price_text)
	private TextView saleScorePriceText;
	@ViewInject(R.id.total_price_text_key)
	private TextView totalPriceTextKey;
	@ViewInject(R.id.total_price_text)
	TextView totalPriceText;
	@ViewInject(R.id.total_score_text)
	TextView totalScoreText;
	@ViewInject(R.id.memo)
	EditText memo;
	@ViewInject(R.id.redeem_time)
	TextView redeemTime;
	@ViewInject(R.id.product_original_price_text)
	private TextView productOriginalPriceText;
	@ViewInject(R.id.toggle)
	private ToggleButton toggle;
	@ViewInject(R.id.order_continue_btn_submit_pay)
	Button paySubmitBtn;
	@ViewInject(R.id.order_continue_radio_alipay)
	private RadioButton order_continue_radio_alipay;
	@ViewInject(R.id.order_continue_radio_bankPay)
	private RadioButton order_continue_radio_bankPay;
	@ViewInject(R.id.order_continue_radio_weixinPay)
	private RadioButton order_continue_radio_weixinPay;

	/**
	 * Starts as the "mOrderDetail" intent extra and is replaced by the server's order_info once
	 * UpdateOrder succeeds, so onPaySucceed uses the updated order.
	 */
	OrderDetail mOrderDetail;

	/**
	 * Compared with == against the PAY_CHANNEL_* constants in mHandler and submitOrder, so it must
	 * only ever be assigned one of those constants.
	 */
	String mPayChannel = PAY_CHANNEL_WX; // "wxpay," "bankpay," "alipay"

	private final static int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;

	/**
	 * Selected redeem date; mMonth is zero-based, as Calendar and DatePickerDialog use it.
	 */
	int mYear;
	int mMonth;
	int mDay;

	IWXAPI wxApi;
	/**
	 * Computed once in onCreate; OnClick refuses the wxpay channel when it is false.
	 */
	private boolean wxPayEnable;

	private static final String PAY_CHANNEL_WX = "wxpay";
	private static final String PAY_CHANNEL_ALI = "alipay";
	private static final String PAY_CHANNEL_BANK = "bankpay";
	
	private final static int CANCLE_DIALOG = 1;

	private final int MSG_PAY_RESULT = 100;

	/**
	 * Safe to call from the worker thread because it only posts CANCLE_DIALOG to mHandler; a null
	 * errmsg just dismisses the dialog without a toast.
	 */
	final void cancelWaitDlg(String errmsg) {
		Message msg = mHandler.obtainMessage();
		msg.what = CANCLE_DIALOG;
		msg.obj = errmsg;
		mHandler.sendMessage(msg);

	}
	
	/**
	 * Loading dialog shared by OnClick, which creates it, and mHandler, which dismisses it; the
	 * null check keeps repeated taps from stacking dialogs.
	 */
	Dialog dialog = null;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CANCLE_DIALOG:
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(msg.obj != null && msg.obj instanceof String){
					String errmsg = (String) msg.obj;
					Toast.makeText(SubmitOrderContinueActivity.this, errmsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_PAY_RESULT:

				// Only the alipay channel delivers a result string here; a wxpay message carries a
				// Boolean and falls through to re-enabling the button.
				if (mPayChannel == PAY_CHANNEL_ALI) {
					PayResult payResult = new PayResult((String) msg.obj);

					payResult.parse();

					// A resultStatus of 9000 counts as success; any other status shows the
					// result's memo instead.
					if (payResult.resultStatus == 9000) {
						onPaySucceed();
					} else {
						ToastUtil.show(getApplicationContext(), payResult.memo);
					}
					// The user's score may have changed whether or not the payment succeeded, so
					// the refresh runs in both cases.
					InitDataService.startRefreshUserInfo(SubmitOrderContinueActivity.this);
				}
				break;
			}
			// Runs after every message, so any cancelWaitDlg or pay result re-enables the button
			// that OnClick disabled.
			paySubmitBtn.setEnabled(true);
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Opening the date picker goes through this handler, so showDialog runs on the UI thread after
	 * the click returns.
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

	/**
	 * Returns false when deduction is on and the user's score is below the score shown. In that
	 * case it recomputes the totals for the score actually available before returning; otherwise
	 * it copies the checked radio button into mPayChannel.
	 */
	private boolean checkData() {
		if (toggle.getToggleState()) {
			int score = MyApp.session.user.score;
			int total = mOrderDetail.original_price * mOrderDetail.count;
			// totalScoreText holds "(N)", so the substring drops the brackets; "(150)" parses as
			// 150.
			if (score < Integer.parseInt(totalScoreText
					.getText().toString().trim()
					.substring(1, totalScoreText.getText().toString().trim().length() - 1))) {
				Toast.makeText(this, "您的豆币不足，请使用钱抵付",
						Toast.LENGTH_SHORT).show();
				// Each unit_score points take (original_price - unit_price) off the full price.
				// For example, original 1000, unit 800, count 2, unit_score 100 and score 150 give
				// 2000 - 200*150/100 = 1700; the multiply runs before the integer divide.
				totalPriceEdit.setText(DateUtil.formatMoney(total
						- (mOrderDetail.original_price - mOrderDetail.unit_price) * score / mOrderDetail.unit_score));
				totalPriceText.setText(DateUtil.formatMoney(total
						- (mOrderDetail.original_price - mOrderDetail.unit_price) * score / mOrderDetail.unit_score));
				totalScoreText.setText("(" + score + ")");
				return false;
			}
		}
		if (order_continue_radio_alipay.isChecked()) {
			mPayChannel = PAY_CHANNEL_ALI;
		} else if (order_continue_radio_weixinPay.isChecked()) {
			mPayChannel = PAY_CHANNEL_WX;
		} else if (order_continue_radio_bankPay.isChecked()) {
			mPayChannel = PAY_CHANNEL_BANK;
		}
		return true;
	}

	/**
	 * Clears every field first, so an order that arrives without details leaves blanks rather than
	 * layout text.
	 */
	private void initView() {
		producName.setText("");
		productCount.setText("");
		totalPriceEdit.setText("");
		saleScoreText.setText("");
		saleScorePriceText.setText("");
		totalPriceText.setText("");
		totalScoreText.setText("");
		productOriginalPriceText.setText("");
		redeemTime.setText("");
		memo.setText("");
	}

	@OnClick({ R.id.btnBack, R.id.btnSub, R.id.btnAdd, R.id.order_continue_btn_submit_pay, R.id.redeem_time })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.redeem_time:
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.order_continue_btn_submit_pay:
			if (checkData()) {
                // checkData has already set mPayChannel; this extra check stops wxpay before any
                // dialog is shown or any request is sent.
                if (order_continue_radio_weixinPay.isChecked()) {
                    System.out.println(wxPayEnable);
                    if(wxPayEnable == false) {
                        Toast.makeText(this, "请安装微信服务", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
				if (dialog == null) {
					dialog = LoadingDialog.create(this, "正在创建订单");
					dialog.show();
				}
				// Prevents double submission until mHandler receives a message.
				paySubmitBtn.setEnabled(false);
				submitOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Receives the bankpay result; the "pay_result" extra is matched case-insensitively
		// against success, fail and cancel.
		if(data != null) {
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				onPaySucceed();
			} else if(payResult.equalsIgnoreCase("fail")){
				Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
			}else if(payResult.equalsIgnoreCase("cancel")){
				Toast.makeText(this, "用户取消了支付", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order_continue);
		ViewUtils.inject(this);
		initView();
		mOrderDetail = (OrderDetail) getIntent().getSerializableExtra(
				"mOrderDetail");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxPayEnable = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();

		// The starting state matches updateData, which shows the order's deducted total_price and
		// total_score.
		toggle.setToggleState(true);
		toggle.setOnToggleStateChangeListener(this);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// setDateTime fills redeemTime with today's date. updateData then replaces it with the
		// order's own redeem_time, so that order of calls decides which value shows.
		setDateTime();
		updateData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,
					mDateSetListener,
					mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Adds this activity to MyApp.activities and opens the success screen with the current order's
	 * oid.
	 */
	final void onPaySucceed() {
		Intent intent = new Intent(SubmitOrderContinueActivity.this, PayOrderSucceedActivity.class);
		intent.putExtra("order_id", mOrderDetail.oid);
		MyApp.activities.add(SubmitOrderContinueActivity.this);
		startActivity(intent);
	}

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/**
	 * Runs entirely on a ThreadPools HTTP thread, and every UI change is posted through mHandler.
	 * The totals are read from the text views, so whatever checkData or the toggle last wrote
	 * there is what gets sent.
	 */
	private void submitOrder() {
		ThreadPools.executeHttp(new Runnable() {
			@Override
			public void run() {
				UpdateOrderParams updateOrderParams = new UpdateOrderParams();
				updateOrderParams.oid = mOrderDetail.oid;
				// Converts the displayed yuan amount into an integer number of cents, rounding
				// first; "17.00" becomes 1700.
				updateOrderParams.total_price = (int)Math.round(Double.parseDouble(totalPriceText.getText().toString().trim()) * 100);
				updateOrderParams.total_score = Integer.parseInt(totalScoreText
						.getText().toString().trim()
						.substring(1, totalScoreText.getText().toString().trim().length() - 1));
				updateOrderParams.redeem_time = redeemTime.getText().toString().trim();
				updateOrderParams.memo = memo.getText().toString().trim();

				UpdateOrder updateOrder = new UpdateOrder(updateOrderParams, null, 0, null);
				updateOrder.executeSync();
				if (updateOrder.isSuccess()) {
					mOrderDetail = updateOrder.result.order_info;

					if (mPayChannel == PAY_CHANNEL_WX) {

						PayParamsRequest req = new PayParamsRequest(MyApp.session.user.uid, mOrderDetail.oid,
								PAY_CHANNEL_WX, null, 0, null);
						req.executeSync();
						// Dismisses the loading dialog before branching; the error message is
						// shown only when non-null.
						cancelWaitDlg(req.getErrorMessage());
						if (req.status == 0) {
							PayReq request = new PayReq();
							request.appId = req.result.wxpay_params.wxpay_appid;
							request.partnerId = req.result.wxpay_params.wxpay_partnerid;
							request.prepayId = req.result.wxpay_params.wxpay_prepareid;
							request.nonceStr = req.result.wxpay_params.wxpay_noncestr;
							request.timeStamp = req.result.wxpay_params.wxpay_timestamp;
							request.packageValue = "Sign=WXPay";
							request.sign = req.result.wxpay_params.wxpay_sign;
							// The reference passed in extData is the oid followed by "&mixed".
							request.extData = mOrderDetail.oid + "&mixed";
							boolean result = wxApi.sendReq(request);

							Message msg = mHandler
									.obtainMessage();
							msg.what = MSG_PAY_RESULT;
							// Posting here re-enables the submit button; result only reports
							// whether sendReq succeeded.
							msg.obj = result;
							mHandler.sendMessage(msg);
							MyApp.activities.add(SubmitOrderContinueActivity.this);
						}
					} else if (mPayChannel == PAY_CHANNEL_ALI) {

						// The dialog is dismissed before the payment call, which runs on this
						// worker thread; the string it returns is posted to mHandler for PayResult
						// to parse.
						cancelWaitDlg(null);

						final String orderInfo = AlipayOrderBuilder
								.build(mOrderDetail);
						final com.alipay.android.app.sdk.AliPay alixPay = new com.alipay.android.app.sdk.AliPay(
								SubmitOrderContinueActivity.this, mHandler);
						String result = alixPay.pay(orderInfo);

						Message msg = mHandler.obtainMessage();
						msg.what = MSG_PAY_RESULT;
						msg.obj = result;
						mHandler.sendMessage(msg);

					} else if (mPayChannel == PAY_CHANNEL_BANK) {
						PayParamsRequest req = new PayParamsRequest(MyApp.session.user.uid, mOrderDetail.oid,
								PAY_CHANNEL_BANK, null, 0, null);
						req.executeSync();
						// On success the bankpay_params transaction number starts the UPPay flow,
						// whose outcome returns through onActivityResult.
						cancelWaitDlg(req.getErrorMessage());
						if (req.isSuccess()) {
							final String tn = req.result.bankpay_params.tn;
							UPPayAssistEx.startPayByJAR(SubmitOrderContinueActivity.this,
									PayActivity.class, null, null, tn,
									"00");
						}

					}
				}else{
					// Sends UpdateOrder's error message to the dialog handler, which shows it as a
					// toast.
					cancelWaitDlg(updateOrder.getErrorMessage());
				}
			}
		});
	}

	/**
	 * Does nothing when no order was passed in, leaving the fields initView cleared.
	 */
	private void updateData() {
		if (mOrderDetail != null) {
			producName.setText(mOrderDetail.name);
			productCount.setText("" + mOrderDetail.count);
			totalPriceEdit.setText(DateUtil.formatMoney(mOrderDetail.total_price));
			saleScoreText.setText("" + mOrderDetail.unit_score);
			saleScorePriceText.setText("￥"
					+ DateUtil.formatMoney(mOrderDetail.original_price - mOrderDetail.unit_price));
			totalPriceText.setText(DateUtil.formatMoney(mOrderDetail.total_price));
			totalScoreText.setText("(" + mOrderDetail.total_score + ")");
			// Strikes through the original price so it reads as the pre-discount amount.
			productOriginalPriceText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			productOriginalPriceText.setText(DateUtil.formatMoney(mOrderDetail.original_price));
			redeemTime.setText(mOrderDetail.redeem_time);
			memo.setText(mOrderDetail.memo);
		}
	}

	/**
	 * Writes the date as year-month-day with zero padding; mMonth 2 and mDay 5 produce "-03-05"
	 * after the year.
	 */
	final void updateDateDisplay() {
		redeemTime.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	@Override
	public void onToggleStateChange(boolean state) {
		if (state) {
			totalPriceEdit.setEnabled(true);
			totalPriceText.setText(DateUtil.formatMoney(mOrderDetail.total_price));
			totalPriceEdit.setText(DateUtil.formatMoney(mOrderDetail.total_price));
			totalPriceTextKey.setVisibility(View.VISIBLE);
			totalScoreText.setVisibility(View.VISIBLE);
			totalScoreText.setText("(" + mOrderDetail.total_score + ")");
		} else {
			totalPriceEdit.setEnabled(false);
			totalPriceText.setText(DateUtil.formatMoney(mOrderDetail.original_price * mOrderDetail.count));
			totalPriceEdit.setText(DateUtil.formatMoney(mOrderDetail.original_price * mOrderDetail.count));
			totalPriceTextKey.setVisibility(View.INVISIBLE);
			totalScoreText.setVisibility(View.INVISIBLE);
			totalScoreText.setText("(0)");
		}
	}

}
