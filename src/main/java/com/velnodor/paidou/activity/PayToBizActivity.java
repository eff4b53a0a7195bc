/*
 * Lets a signed-in user pay a typed amount to the merchant passed in the "biz_detail" extra, and
 * lists that merchant's products. onCreate shows the merchant name, sets up the WeChat API and
 * starts a product query whose reply comes back to mHandler. Tapping pay checks login, amount and
 * channel, shows a loading dialog, disables the button and runs submitOrder on an HTTP pool
 * thread. That thread creates a scene order, fetches pay parameters for the chosen channel and
 * hands off to WeChat, Alipay or UnionPay. Worker results reach the UI thread only as mHandler
 * messages, and a confirmed payment opens the success screen and finishes with RESULT_OK.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.ProductAdapter;
import com.velnodor.paidou.alipay.AlipayOrderBuilder;
import com.velnodor.paidou.alipay.PayResult;
import com.velnodor.paidou.entity.BizDetail;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.OrderType;
import com.velnodor.paidou.entity.ProductSimple;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.ThreadPools;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.BizProductList;
import com.velnodor.paidou.webservice.cmd.CreateOrder;
import com.velnodor.paidou.webservice.cmd.PayParamsRequest;
import com.velnodor.paidou.widget.LoadingDialog;
import com.velnodor.paidou.entity.CreateOrderParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;

public class PayToBizActivity extends Activity {

	/**
	 * Message code for mHandler: dismiss the loading dialog and toast msg.obj when it is a String.
	 */
	final static private int CANCLE_DIALOG = 1;
	/**
	 * Message code for the product list reply; the BizProductList request arrives as msg.obj.
	 */
	final static private int CMD_GET_BIZ_PRODUCTS = 2;	
	
	@ViewInject(R.id.biz_name)
	private TextView bizName;
	@ViewInject(R.id.total_price_edit)
	EditText totalPriceEdit;
	
	BizDetail mBizDetail;
	@ViewInject(R.id.biz_product_list)
	private ListView bizProductList;
	@ViewInject(R.id.btn_submit_pay)
	Button paySubmitBtn;
	
	@ViewInject(R.id.radio_alipay)
	private RadioButton radioAlipay;
	@ViewInject(R.id.radio_weixinPay)
	private RadioButton radioWeixinPay;
	@OnClick({R.id.btnBack,R.id.btn_submit_pay})
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_submit_pay:
			// Checks run in order, and each failing one stops the submit before any dialog is
			// shown or the button is disabled.
			if(MyApp.session.user == null) {
				LoginDialogs.showLoginPrompt(this);
				break;
			}
			if(TextUtils.isEmpty(totalPriceEdit.getText().toString().trim()))
			{
				Toast.makeText(PayToBizActivity.this, "请输入支付金额" ,Toast.LENGTH_SHORT).show();
				break;
			}
			// If neither radio is checked, mPayChannel keeps its last value, which starts as
			// wxpay.
			if(radioWeixinPay.isChecked())
				mPayChannel = PAY_CHANNEL_WX;
			else if(radioAlipay.isChecked())
				mPayChannel = PAY_CHANNEL_ALI;
			// wxPayEnable is computed once in onCreate, so installing WeChat later needs a new
			// activity.
			if(radioWeixinPay.isChecked() && !wxPayEnable)
			{
				Toast.makeText(PayToBizActivity.this, "请安装微信服务" ,Toast.LENGTH_SHORT).show();
				break;
			}
			// A dialog is only created when none is held; the CANCLE_DIALOG case dismisses it and
			// resets the field to null.
			if(dialog == null) {
				dialog = LoadingDialog.create(this, "正在创建订单");
				dialog.show();
			}
			// Re-enabled at the end of mHandler.handleMessage, after the next message of any kind.
			paySubmitBtn.setEnabled(false);
			submitOrder();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs mBizDetail to be non-null, because its bid is read here.
	 */
	private void qryDataFromServer() {
		new BizProductList(mHandler,
				CMD_GET_BIZ_PRODUCTS, mBizDetail.bid, null).execute();
	}

	@OnItemClick(R.id.biz_product_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items come from ProductAdapter, so each is cast to ProductSimple; a null item opens
		// nothing.
		ProductSimple product = (ProductSimple) parent.getAdapter().getItem(
				position);
		if (product != null) {
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("product_simple", product);
			startActivity(intent);
		}
	}
	
	/**
	 * Goes through mHandler so the dialog and toast are handled on the UI thread even when called
	 * from the pay thread.
	 */
	final void cancelWaitDlg(String text)
	{
		Message m = mHandler.obtainMessage();
		m.what = CANCLE_DIALOG;
		m.obj = text;
		mHandler.sendMessage(m);
	}
	/**
	 * Needs mOrderSimple to have been set by a successful CreateOrder in submitOrder.
	 */
	final void onPaySucceed()
	{
		Intent it = new Intent(this,PayOrderSucceedActivity.class);
		it.putExtra("order_id", mOrderSimple.oid);
		it.putExtra("order_type", OrderType.SCENE);
		startActivity(it);
		setResult(RESULT_OK);
		finish();	
	}
	/**
	 * Carries the channel's pay response to mHandler: a Boolean from sendReq for WeChat, a result
	 * string for Alipay.
	 */
	private final int MSG_PAY_RESULT  = 100; 
	
	String mPayChannel = PAY_CHANNEL_WX;
	private static final String PAY_CHANNEL_WX = "wxpay";
	private static final String PAY_CHANNEL_ALI = "alipay";
	private static final String PAY_CHANNEL_BANK = "bankpay";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores a null intent and any pay_result other than success, fail or cancel, in any
		// letter case.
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
	IWXAPI wxApi;
	private boolean wxPayEnable;
	/**
	 * Runs off the UI thread; the amount text must parse as a double.
	 */
	private void submitOrder() {
		ThreadPools.executeHttp(new Runnable() {
			@Override
			public void run() {
				CreateOrderParams params = new CreateOrderParams();
				params.uid = MyApp.session.user.uid;
				params.bid = mBizDetail.bid;
				params.pid = "";
				params.type = OrderType.SCENE;
				params.count = 0;
				// The amount entered is sent in hundredths, rounded to the cent: "12.5" becomes
				// 1250.
				params.total_price = (int) Math.round(Double.parseDouble(totalPriceEdit.getText().toString().trim())*100);
				params.total_score = 0;
				params.redeem_time = "";
				params.memo = "";		
				CreateOrder createOrder = new CreateOrder(params, null,0,null);
				createOrder.executeSync();
				// On success the order summary is kept in mOrderSimple for the pay step and for
				// onPaySucceed.
				if(createOrder.isSuccess())
				{
					mOrderSimple = createOrder.result.order_brief_info; 
					if(mPayChannel == PAY_CHANNEL_WX)
					{
						PayParamsRequest pay = new PayParamsRequest(MyApp.session.user.uid,mOrderSimple.oid,PAY_CHANNEL_WX,null,0,null);
						pay.executeSync();
						// Dismisses the dialog before the status check, so an error message is
						// shown even when no request is sent.
						cancelWaitDlg(pay.getErrorMessage());
						if(pay.status == 0)
						{
							PayReq req = new PayReq();
							req.appId = pay.result.wxpay_params.wxpay_appid;
							req.partnerId = pay.result.wxpay_params.wxpay_partnerid;
							req.prepayId = pay.result.wxpay_params.wxpay_prepareid;
							req.nonceStr = pay.result.wxpay_params.wxpay_noncestr;
							req.timeStamp = pay.result.wxpay_params.wxpay_timestamp;
							req.packageValue = "Sign=WXPay";
							req.sign = pay.result.wxpay_params.wxpay_sign;
							// extData is the order id followed by "&scene", for example order 88
							// gives "88&scene".
							req.extData = mOrderSimple.oid+"&scene";
							boolean ret = wxApi.sendReq(req);
							System.out.println("ret :"+ret);
							Message m = mHandler.obtainMessage();
							m.what = MSG_PAY_RESULT;
							m.obj = ret;
							mHandler.sendMessage(m);
						}
					}
					else if(mPayChannel == PAY_CHANNEL_ALI)
					{
						// The dialog is dismissed first because alipay.pay only returns its result
						// string on this thread after Alipay finishes.
						cancelWaitDlg(null);
						AliPay alipay = new AliPay(PayToBizActivity.this,mHandler);
						String retMsg = alipay.pay(AlipayOrderBuilder.build(mOrderSimple));
						Message m = mHandler.obtainMessage();
						m.what = MSG_PAY_RESULT;
						m.obj = retMsg;
						mHandler.sendMessage(m);
					}
					else if(mPayChannel == PAY_CHANNEL_BANK)
					{
						PayParamsRequest pay = new PayParamsRequest(MyApp.session.user.uid,mOrderSimple.oid,PAY_CHANNEL_BANK,null,0,null);
						pay.executeSync();
						// Like the WeChat branch, the dialog goes away and any error message is
						// toasted before the success check.
						cancelWaitDlg(pay.getErrorMessage());
						if(pay.isSuccess())
						{
							String tn = pay.result.bankpay_params.tn;
							UPPayAssistEx.startPayByJAR(PayToBizActivity.this, PayActivity.class, null, null, tn, "00");
						}
					}
				}
				else
				{
					// The order is cleared so onPaySucceed cannot run with an order that failed.
					cancelWaitDlg(createOrder.getErrorMessage());
					mOrderSimple = null;
				}
			}
		});
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_to_biz);
		ViewUtils.inject(this);

		mBizDetail = (BizDetail) getIntent().getSerializableExtra("biz_detail");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// WeChat pay needs both the app installed and its pay API supported.
		wxPayEnable = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
		
		updateData();
		qryDataFromServer();
	}
	
	private void updateData() {
		if (mBizDetail != null) {
			bizName.setText(mBizDetail.name);
		}
	}
	
	private ProductAdapter mAdapter;
	/**
	 * The adapter is built only once; later lists are ignored, and a null list leaves the ListView
	 * empty.
	 */
	final void updateProducts(List<ProductSimple> products) {
		if (mAdapter == null && products != null) {
			mAdapter = new ProductAdapter(PayToBizActivity.this, products);
			bizProductList.setAdapter(mAdapter);
		}
	}
	
	Dialog dialog = null;
	OrderSimple mOrderSimple;
	/**
	 * Created on the main thread with the activity, so every message below is handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT:
			{
				// Only Alipay results are parsed here; a WeChat Boolean falls through and only
				// re-enables the button.
				if(mPayChannel == PAY_CHANNEL_ALI)
				{
					PayResult presult = new PayResult((String)msg.obj);
				    presult.parse();
				    // 9000 is Alipay's success status
				    if(presult.resultStatus == 9000)
				    {
				    	onPaySucceed();
				    }
				    else
				    	ToastUtil.show(getApplicationContext(), presult.memo);
					// User info is refreshed after every Alipay result, whether it succeeded or
					// not.
					InitDataService.startRefreshUserInfo(PayToBizActivity.this);
				}
				break;
			}
			case CMD_GET_BIZ_PRODUCTS: {
				BizProductList request = (BizProductList) msg.obj;
				// status 2..6 means a network or server failure
				if (request.status < 2
						|| request.status > 6) {
					// A reply outside the failure range still needs a result with err_code 0
					// before the list is filled.
					if (request.result != null
							&& request.result.err_code == 0) {
						updateProducts(request.result.products_list);
					}
				} else {
					Toast.makeText(PayToBizActivity.this, "网络请求失败，请检查你的网络" , Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			case PayToBizActivity.CANCLE_DIALOG: {
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
				// The instanceof check also rejects null, so a null text from cancelWaitDlg only
				// dismisses the dialog.
				if(msg.obj != null && msg.obj instanceof String)
				{
					String t = (String)msg.obj;
					Toast.makeText(PayToBizActivity.this, t, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
			// Runs after every message, including the product list reply, so any message
			// re-enables the pay button.
			paySubmitBtn.setEnabled(true);
		}
	};

}
