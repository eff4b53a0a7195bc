/*
 * Shows the confirmation page after an order is paid. It reads "order_id" and "order_type" from
 * the intent, fetches the order detail, and then shows the merchant name and, unless the type is
 * scene, the order's codes. mHandler receives the reply as message 30014 and closes the loading
 * dialog. The back key, the continue button, and a code page that returns result 2 each call
 * MyApp.finishAllActivities before finishing this page; the finish button closes only this page.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.OrderDetail;
import com.velnodor.paidou.entity.OrderType;
import com.velnodor.paidou.entity.OrderVerifyCode;
import com.velnodor.paidou.webservice.cmd.OrderDetailRequest;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des: 购买订单支付成功提示页面
 */
public class PayOrderSucceedActivity extends Activity {

	@ViewInject(R.id.biz_name)
	private TextView bizName;                   //商户的名称

	@ViewInject(R.id.code_list)
	private ListView codeList;

	@ViewInject(R.id.code_list_layout_parent)
	private LinearLayout code_list_layout_parent;

	/**
	 * Set only by a reply with err_code 0; updateData reads it without a null check.
	 */
	OrderDetail mOrderDetail;
	/**
	 * Type string from the intent; a null value counts as a non-scene order.
	 */
	private String orderType;

	@OnClick({R.id.finish, R.id.btn_check_cdkey, R.id.btn_continue_buy})
	public void OnClick(View v) {
		switch (v.getId()) {
			case R.id.finish:
				finish();
				break;
			case R.id.btn_check_cdkey:
				Intent intent = new Intent(this, MyCDKeyActivity.class);
				// Request code 1 is matched in onActivityResult, where a result of 2 closes the
				// other activities too.
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_continue_buy:
				MyApp.finishAllActivities();
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == 2) {
				MyApp.finishAllActivities();
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_succeed);
		// 注册View注解
		ViewUtils.inject(this);

		//初始化布局
		initUI();

		Intent intent = this.getIntent();
		String orderId = intent.getStringExtra("order_id");
		orderType = intent.getStringExtra("order_type");    //商品的类型
		// Without an id no request is sent and the blank state from initUI remains.
		if ((orderId != null) && (!"".equals(orderId))){
			getDataFromServer(orderId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
			// Back is consumed, so the default handling does not run again after finishBack.
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	private void finishBack() {
		MyApp.finishAllActivities();
		finish();
	}

	private Dialog dialog = null;
	/**
	 * 从服务器获取数据
	 * 
	 * */
	private void getDataFromServer(String orderId) {

		// The dialog is created only when none exists; mHandler dismisses it and clears the field.
		if (dialog == null){
			dialog = LoadingDialog.create(PayOrderSucceedActivity.this, "正在加载中...");
			dialog.show();
		}

		// 获取订单详情。
		new OrderDetailRequest(orderId, mHandler, 30014, null).execute();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 30014:

				OrderDetailRequest detailRequest = (OrderDetailRequest) msg.obj;

				// 网络请求失败
				if ((detailRequest.status >= 2)
						&& (detailRequest.status <= 6)) {
					Toast.makeText(PayOrderSucceedActivity.this, "网络请求失败，请检查你的网络",
							Toast.LENGTH_SHORT).show();
					break;
				}

				// A server error is not reported; the page stays blank and only the dialog closes.
				if (detailRequest.result != null) {
					if (detailRequest.result.err_code == 0) {
						mOrderDetail = detailRequest.result.order_info;
						updateData();
					}
				}
				break;

			}

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	/**
	 * 初始化的ui界面
	 */
	private void initUI(){

		bizName.setText("");
		code_list_layout_parent.setVisibility(View.GONE);
		codeList.setVisibility(View.GONE);
	}

	/**
	 * 更新页面数据
	 */
	final void updateData() {

		bizName.setText(mOrderDetail.biz_name);

		// Only the exact type scene hides the code list. A null or any other type shows it.
		if(OrderType.SCENE.equals(orderType)){

			//若是scene类型的商品，隐藏cdkey列表
			code_list_layout_parent.setVisibility(View.GONE);
			codeList.setVisibility(View.GONE);
		}else{

			code_list_layout_parent.setVisibility(View.VISIBLE);
			codeList.setVisibility(View.VISIBLE);

			// Codes are copied out of verify_codes; a null or empty list gives an empty list
			// instead of an error.
			List<String> codes = new ArrayList<String>();

			List<OrderVerifyCode> verify_codes = mOrderDetail.verify_codes;
			if(verify_codes != null && verify_codes.size() > 0) {
				for (int i = 0; i < verify_codes.size(); i++) {
					codes.add(verify_codes.get(i).code);
				}
			}

			// SimpleAdapter binds each map's "cdkey" value to the R.id.cdkey view of one row, so
			// two codes give two rows.
			List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
			for(int i=0; i<codes.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("cdkey", codes.get(i));
				listItem.add(map);
			}
			SimpleAdapter listItemAdapter = new SimpleAdapter(
					PayOrderSucceedActivity.this,
					listItem,
					R.layout.list_item_cdkey_trading_particulars,
					new String[] { "cdkey" },
					new int[] { R.id.cdkey});
			codeList.setAdapter(listItemAdapter);
		}
	}
}
