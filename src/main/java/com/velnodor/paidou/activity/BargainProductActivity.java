/*
 * Shows the products of one topic. onCreate reads the "relate_id" extra, opens a loading dialog
 * and runs a TopicItemRequest whose result goes to TopicListHandler. That handler sets the title,
 * passes the product list to updateProductData and then calls closeDialog. showDialog and
 * closeDialog share the dialog field, so at most one loading dialog is open. Tapping a row opens
 * ProductDetailActivity with that row's product.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.TopicProductAdapter;
import com.velnodor.paidou.entity.TopicInfo;
import com.velnodor.paidou.webservice.cmd.TopicItemRequest;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.List;

/**
 * 功能：
 *		专题商品列表展示页面
 */
public class BargainProductActivity extends Activity {
	/** Passed to the command as the message what, which TopicListHandler matches. */
	static final int CMD_GET_TOPIC_LIST = 0x10001;
	
	@ViewInject(R.id.bargain_product_list)
	private ListView bargainProductList;
	
	/**
	 * Package-private because TopicListHandler writes the topic title into it directly.
	 */
	@ViewInject(R.id.bargain_title)
	TextView bargainTitle;
	private TopicProductAdapter mAdapter;
	
	/**
	 * The handler keeps a reference to this activity. It is built when the field is initialised,
	 * so it exists before onCreate starts the request.
	 */
	private Handler mHandler = new TopicListHandler(this);
	
	private Dialog dialog = null;
	
	private String relateId = null;
	
	/**
	 * Does nothing when no dialog is open. Clearing the field lets a later showDialog create a new
	 * dialog.
	 */
	final void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * The dialog opens before the request starts, and TopicListHandler closes it on every reply.
	 */
	private void getBargainList() {
		showDialog();
		
		// The handler and CMD_GET_TOPIC_LIST route the finished request back to TopicListHandler.
		// The last argument is passed as null.
		TopicItemRequest cmd = new TopicItemRequest(relateId, mHandler, CMD_GET_TOPIC_LIST, null);
		cmd.execute();
	}
	
	private void showDialog() {
		if (dialog == null) {
			dialog = LoadingDialog.create(BargainProductActivity.this, "正在加载中...");
			dialog.show();
		}
	}
	
	/**
	 * Builds a new adapter on each call instead of changing the data of the old one.
	 */
	final void updateProductData(List<TopicInfo> topics) {
		mAdapter = new TopicProductAdapter(BargainProductActivity.this, topics);
		bargainProductList.setAdapter(mAdapter);
	}
	
	@OnClick({ R.id.btnBack })
	public void onClickHandler(View view) {
		switch (view.getId()) {
			case R.id.btnBack:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bargain_product);
		
		// Runs after setContentView so the annotated view ids resolve inside the inflated layout.
		ViewUtils.inject(BargainProductActivity.this);
		
		// Null when the extra is absent; it is passed to the request unchanged.
		relateId = getIntent().getStringExtra("relate_id");
		
		getBargainList();
	}
	
	@OnItemClick(R.id.bargain_product_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns null when the adapter's list is null, so both the item and its product
		// data are checked before launching.
		TopicInfo info = (TopicInfo)parent.getAdapter().getItem(position);
		if (info != null && info.data != null) {
			Intent intent = new Intent(BargainProductActivity.this, ProductDetailActivity.class);
			intent.putExtra("product_simple", info.data);
			startActivity(intent);
		}
	}
}
