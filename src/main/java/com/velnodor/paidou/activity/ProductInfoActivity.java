/*
 * Shows a product's longer description text and its image list. onCreate takes the ProductDetail
 * passed as the "productDetail" extra, and initUI shows the cash or score price bar from it.
 * getDataFromServer then requests the description by pid; mHandler stores the returned text and
 * pictures, and updateData puts them into the views. Both buy buttons lead to buyProduct, which
 * uses the same login and price rules as the detail screen.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.ImageListAdapter;
import com.velnodor.paidou.entity.ProductDetail;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ListViewUtil;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.webservice.cmd.ProductInfosRequest;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.List;

public class ProductInfoActivity extends Activity {


	/**
	 * The what code given to ProductInfosRequest; mHandler matches on it.
	 */
	private static final int CMD_GET_PRODUCT_INFO = 1;
	
	@ViewInject(R.id.product_info_list) private ListView productInfoList;
	
	@ViewInject(R.id.product_info) private TextView productInfo;
	@ViewInject(R.id.buy_at_once) private Button buyAtOnce;
	@ViewInject(R.id.product_sale_price) private TextView productSalePrice;
	@ViewInject(R.id.product_original_price) private TextView productoriginalPrice;
	@ViewInject(R.id.score_max) private TextView scoreMax;
	@ViewInject(R.id.product_price_parent_layout) private RelativeLayout productPriceParentLayout;
	@ViewInject(R.id.product_price_with_score_parent_layout) private RelativeLayout productPriceWithScoreParentLayout;//积分价布局
	
	@ViewInject(R.id.buy_at_once_with_socre) private Button buyAtOnceWithScore;
	@ViewInject(R.id.score_max_with_score) private TextView scoreMaxWithScore;
	@ViewInject(R.id.product_original_price_with_score) private TextView productOriginalPriceWithScore;
	private ProductDetail mProductDetail;
	private Dialog dialog;
	String text;
	List<String> mpics;
	private ImageListAdapter mAdapter;
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CMD_GET_PRODUCT_INFO:
				ProductInfosRequest request = (ProductInfosRequest) msg.obj;
				// A status from 2 to 6 inclusive shows a network-failure toast. Any reply other
				// than err_code 0 leaves the text and the list empty.
				if (request.status >= 2
						&& request.status <= 6) {
					Toast.makeText(ProductInfoActivity.this, "网络请求失败，请检查你的网络",
							Toast.LENGTH_SHORT).show();
				} else if (request.result != null && request.result.err_code == 0) {
					text = request.result.text;
					mpics = request.result.pics;
					updateData();
				}
				break;
			default:
				break;
			}
			
			// Runs for every message, so the dialog from getDataFromServer closes whatever the
			// outcome.
			closeDialog();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		ViewUtils.inject(this);
		mProductDetail = (ProductDetail) getIntent().getSerializableExtra("productDetail");
		initUI();
		getDataFromServer();
	}
	
	/**
	 * The hidden bar is set to GONE, so it takes no space. Without a detail, a zeroed cash bar is
	 * shown and its buy button is disabled.
	 */
	private void initUI() {
		if (mProductDetail != null) {
			if (mProductDetail.sale_price > 0) {
				productPriceParentLayout.setVisibility(View.VISIBLE);
				productPriceWithScoreParentLayout.setVisibility(View.GONE);
				buyAtOnce.setEnabled(true);
				productSalePrice.setText(DateUtil.formatMoney(mProductDetail.sale_price)+"元");
				scoreMax.setText(""+mProductDetail.score_max);
				productoriginalPrice.setText("会员价" + DateUtil.formatMoney(mProductDetail.original_price));
			} else {
				productPriceParentLayout.setVisibility(View.GONE);
				productPriceWithScoreParentLayout.setVisibility(View.VISIBLE);
				buyAtOnceWithScore.setEnabled(true);
				scoreMaxWithScore.setText(""+mProductDetail.score_max);
				productOriginalPriceWithScore.setText("会员价" + DateUtil.formatMoney(mProductDetail.original_price));
			}
		} else {
			productPriceParentLayout.setVisibility(View.VISIBLE);
			productPriceWithScoreParentLayout.setVisibility(View.GONE);
			buyAtOnce.setEnabled(false);
			productSalePrice.setText("0"+"元");
			scoreMax.setText("0");
			productoriginalPrice.setText("会员价0");
		}
		
	}
	
	private void getDataFromServer() {
		// Without a detail there is no pid, so no request is sent and no dialog appears.
		if (mProductDetail != null) {
			showDialog();
			ProductInfosRequest request = new ProductInfosRequest(mProductDetail.pid, mHandler, CMD_GET_PRODUCT_INFO, null);
			request.execute();
		}
		
	}
	
	final void closeDialog(){
		if (dialog!=null) {
			dialog.dismiss();
			dialog=null;
		}
	}
	
	/**
	 * If a dialog is already showing, it is kept and no second one is created.
	 */
	private void showDialog(){
		if (dialog==null) {
			dialog = LoadingDialog.create(this, "正在加载中...");
			dialog.show();
		}
	}
	
	final void updateData() {
		productInfo.setText(text);
		// A new adapter is built on each call, and the list-height helper runs only after that
		// adapter is attached.
		mAdapter = new ImageListAdapter(this,mpics);
		productInfoList.setAdapter(mAdapter);
		ListViewUtil.setListViewHeightBasedOnChildren(productInfoList);
	}
	
	@OnClick({R.id.btnBack,R.id.buy_at_once,R.id.buy_at_once_with_socre})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.buy_at_once:
			buyProduct();
			break;
		case R.id.buy_at_once_with_socre:
			buyProduct();
			break;
		default:
			break;
		}
	}

	/**
	 * Requires a logged-in user. A positive sale_price opens SubmitOrderActivity, otherwise
	 * SubmitOrderByScoreActivity, and this activity is added to MyApp.activities before the start.
	 */
	private void buyProduct() {
		if (MyApp.session.user == null) {
			LoginDialogs.showLoginPrompt(this);
		} else {
			if (mProductDetail != null) {
				Intent intent;
				if (mProductDetail.sale_price > 0) {//金额展示和积分展示
					intent = new Intent(ProductInfoActivity.this, SubmitOrderActivity.class);
				} else {
					intent = new Intent(ProductInfoActivity.this, SubmitOrderByScoreActivity.class);
				}
				intent.putExtra("product_detail", mProductDetail);
				MyApp.activities.add(ProductInfoActivity.this);
				startActivity(intent);
			} else {
				Toast.makeText(ProductInfoActivity.this, "暂未获得商品信息，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
