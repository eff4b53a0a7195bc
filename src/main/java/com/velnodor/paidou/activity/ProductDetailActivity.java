/*
 * Shows one product's detail screen. onCreate takes a product id from the intent: the "pid" extra,
 * or else the pid of a ProductSimple or OrderSimple extra. getDataFromServer then sends a
 * ProductDetailRequest, whose reply arrives in mHandler on the main thread. A successful reply
 * goes to updateData, which fills every view and keeps the ProductDetail in mProductDetail; any
 * other reply falls back to initProductDetail and disables buying. Favoriting, the comments page
 * and ordering read mProductDetail and act only once it is set, while the info click forwards it
 * even when null. Both requests share one loading-dialog field, which the handler dismisses.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.banner.BannerPager;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.ProductDetail;
import com.velnodor.paidou.entity.ProductSimple;
import com.velnodor.paidou.util.DateUtil;
import com.velnodor.paidou.util.ImageLoaderHelper;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.ProductDetailRequest;
import com.velnodor.paidou.webservice.cmd.SetFavorite;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends Activity{
	@ViewInject(R.id.product_price_parent_layout)
	private RelativeLayout productPriceParentLayout;//折扣价布局
	@ViewInject(R.id.product_price_with_score_parent_layout)
	private RelativeLayout productPriceWithScoreParentLayout;//积分价布局
	@ViewInject(R.id.imageFavorite)
	ImageView mImageViewFavorite;
	private ArrayList<View> pageViews;
	@ViewInject(R.id.biz_name_text)
	private TextView bizNameText;
	@ViewInject(R.id.product_detail_title)
	private TextView productTitle;
	@ViewInject(R.id.product_sale_price)
	private TextView productSalePrice;
	@ViewInject(R.id.product_original_price)
	private TextView producOriginalPrice;
	@ViewInject(R.id.score_max)
	private TextView scoreMax;
	@ViewInject(R.id.score_max_with_score)
	private TextView scoreMaxWithScore;
	@ViewInject(R.id.product_original_price_with_score)
	private TextView productOriginalPriceWithScore;
	@ViewInject(R.id.earn_money)
	private TextView earnMoney;
	@ViewInject(R.id.product_detail_sold_count)
	private TextView productDetailSoldCount;
	@ViewInject(R.id.in_stock)
	private TextView inStock;
	@ViewInject(R.id.valid_time)
	private TextView validTime;
	@ViewInject(R.id.product_detail_like_count)
	private TextView productDetailLikeCount;
	@ViewInject(R.id.product_detail_comment_count)
	private TextView productDetailCommentCount;
	@ViewInject(R.id.product_info)
	private TextView productInfo;
	@ViewInject(R.id.biz_address)
	private TextView bizAddress;
	@ViewInject(R.id.biz_tel)
	private TextView bizTel; 
	@ViewInject(R.id.product_notes)
	private TextView productNotes;
	@ViewInject(R.id.buy_at_once) Button buyAtOnce;
	
	
	
	//用于记录小圆点
    private LinearLayout viewPoints;
	private ViewPager viewPager;
	ProductDetail mProductDetail = null;
	private ProductSimple productSimple=null;
	private OrderSimple mOrderSimple = null;
	/**
	 * Static, so every instance of this activity shares the value, and each onCreate overwrites
	 * it.
	 */
	private static String pid="";
	
	/**
	 * The single loading dialog for both requests. Null means none is showing, which lets
	 * getDataFromServer and the favorite click avoid creating a second one.
	 */
	Dialog dialog = null;
	
private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// These codes match the ones passed to the request constructors: 30006 for
			// ProductDetailRequest and 30019 for SetFavorite.
			switch (msg.what) {
			case 30006:
				ProductDetailRequest request = (ProductDetailRequest) msg.obj;
				// A status from 2 to 6 inclusive counts as a network failure: a toast appears, the
				// views show the summary data from the intent and the buy button is disabled.
				if (request.status >= 2
						&& request.status <= 6) {
					Toast.makeText(ProductDetailActivity.this, "网络请求失败，请检查你的网络",
							Toast.LENGTH_SHORT).show();
					initProductDetail();
					buyAtOnce.setEnabled(false);

				} else if (request.result != null && request.result.err_code == 0) {
					updateData(request.result.product);
				}else{
					initProductDetail();
					buyAtOnce.setEnabled(false);
				}
				break;
			case 30019:
				SetFavorite favoriteRequest = (SetFavorite) msg.obj;
				if (favoriteRequest.status >= 2
						&& favoriteRequest.status <= 6) {
					Toast.makeText(ProductDetailActivity.this, "网络请求失败，请检查你的网络",
							Toast.LENGTH_SHORT).show();
				} else if (favoriteRequest != null && favoriteRequest.result != null && favoriteRequest.result.err_code == 0) {
					// The type was chosen at click time: "add" when user_fav was not 1, "del"
					// otherwise. like_count is adjusted locally by one instead of being reloaded,
					// so 12 becomes 13 after an add. updateData then re-renders every view, banner
					// included.
					if (favoriteRequest.type.equals("add")) {
						mImageViewFavorite.setImageResource(R.drawable.product_deail_share_selected);
						mProductDetail.user_fav = 1;
						ToastUtil.show(getApplicationContext(), "收藏成功");
						mProductDetail.like_count++;
						updateData(mProductDetail);
					} else {
						mImageViewFavorite
								.setImageResource(R.drawable.product_deail_share_unselected);
						mProductDetail.user_fav = 0;
						ToastUtil.show(getApplicationContext(), "取消收藏成功");
						mProductDetail.like_count--;
						updateData(mProductDetail);
					}
				}
				break;
			default:
				break;
			}
			// Runs after every message, unknown codes included, so the dialog shown before either
			// request closes when its reply arrives.
			if (dialog!=null) {
				dialog.dismiss();
				dialog=null;
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		// Must come before initView, because initView writes to the injected fields.
		ViewUtils.inject(this);
		initView();
		mOrderSimple = (OrderSimple) getIntent().getSerializableExtra("mOrderSimple");
		productSimple=(ProductSimple) getIntent().getSerializableExtra("product_simple");
		pid = getIntent().getStringExtra("pid");
		// When the intent has no usable pid, productSimple's pid is taken. If both extras are
		// present, mOrderSimple's pid replaces it, because that check runs second.
		if (DateUtil.isBlank(pid)) {
			if (productSimple!=null) {
				pid = productSimple.pid;
			}
			if (mOrderSimple!=null) {
				pid = mOrderSimple.pid;
			}
		}

		// With no id at all, the request is skipped and the views keep the placeholders set by
		// initView.
		getDataFromServer(pid);
	}
	
	private void getDataFromServer(String productId) {
		if (DateUtil.isBlank(productId))
			return;
		// Users who are not logged in send an empty uid.
		String uid = "";
		if (MyApp.session.user != null) {
			uid = MyApp.session.user.uid;
		}
		if (dialog == null) {
			dialog = LoadingDialog.create(this, "正在获取数据...");
			dialog.show();
		}
		
		ProductDetailRequest request = new ProductDetailRequest(productId, uid, mHandler, 30006 , null);
		request.execute();
	}
	
	private void  initBanner(List<String> imgs) {
		setBannerImgs(imgs);
		
		viewPager = (ViewPager) findViewById(R.id.product_banner);
		//用于记录小圆点
		viewPoints = (LinearLayout) findViewById(R.id.viewPoints);
		
		// The dots are hidden when there are fewer than two pages, and BannerPager is attached
		// only when at least one page exists. For example, one photo gives a working pager with
		// invisible dots; an empty or null list attaches nothing.
		if (pageViews.size() < 2) {
			viewPoints.setVisibility(View.INVISIBLE);
		}
		
		if (pageViews.size() > 0) {
			new BannerPager(true, viewPager, pageViews, viewPoints, R.drawable.banner_indicator_c, R.drawable.banner_indicator);
		}
	}
	
	/**
	 * Fills the views from the summary objects passed in the intent, using the single avatar as
	 * the banner. If both extras exist, the OrderSimple block runs second and its values replace
	 * the ProductSimple ones. Fields a summary lacks are left blank or show only their label.
	 */
	final void initProductDetail(){
		if (productSimple!=null) {
			List<String> imgs = new ArrayList<String>();
			imgs.add(productSimple.avatar);
		
			initBanner(imgs);
		
			productTitle.setText(productSimple.title);
			productSalePrice.setText(DateUtil.formatMoney(productSimple.sale_price)+"元");
			scoreMax.setText(""+productSimple.score_max);
			producOriginalPrice.setText("会员价" + DateUtil.formatMoney(productSimple.original_price));	
			
			scoreMaxWithScore.setText(""+productSimple.score_max);
			productOriginalPriceWithScore.setText("会员价" + DateUtil.formatMoney(productSimple.original_price));	
		
			earnMoney.setText(DateUtil.formatMoney(productSimple.earn_money)+"元");
			productDetailSoldCount.setText(""+productSimple.sold_count);
			inStock.setVisibility(View.INVISIBLE);
		
			validTime.setText("截止日期:"+DateUtil.formatDate(productSimple.end_time));
			productDetailLikeCount.setText(""+productSimple.like_count);
			productDetailCommentCount.setText(""+productSimple.comment_count);
		
			productInfo.setText(productSimple.info);
			if (TextUtils.isEmpty(productSimple.biz_name)) {
				bizNameText.setText("商家名称");
			}else{
				bizNameText.setText(productSimple.biz_name);
			}
			bizAddress.setText("商户地址 :");
			bizTel.setText("商户电话 :");
			productNotes.setText("");
		
			mImageViewFavorite.setImageResource(R.drawable.product_deail_share_unselected);
			// A sale_price above zero shows the cash layout; zero or less shows the score layout.
			// So sale_price 0 with score_max 500 shows only the score block, with 500.
			if (productSimple.sale_price > 0) {//金额展示和积分展示
				productPriceParentLayout.setVisibility(View.VISIBLE);
				productPriceWithScoreParentLayout.setVisibility(View.INVISIBLE);
			} else {
				productPriceParentLayout.setVisibility(View.INVISIBLE);
				productPriceWithScoreParentLayout.setVisibility(View.VISIBLE);
			}
		}
		if (mOrderSimple!=null) {
			List<String> imgs = new ArrayList<String>();
			imgs.add(mOrderSimple.avatar);
			initBanner(imgs);
			productTitle.setText(mOrderSimple.name);
			productSalePrice.setText(DateUtil.formatMoney(mOrderSimple.unit_price)+"元");
			scoreMax.setText(""+mOrderSimple.unit_score);
			producOriginalPrice.setText("会员价" + DateUtil.formatMoney(mOrderSimple.original_price));	
			
			scoreMaxWithScore.setText(""+mOrderSimple.unit_score);
			productOriginalPriceWithScore.setText("会员价" + DateUtil.formatMoney(mOrderSimple.original_price));	
		
			earnMoney.setText("");
			productDetailSoldCount.setText("");
			inStock.setVisibility(View.INVISIBLE);
		
			validTime.setText("截止日期:");
			productDetailLikeCount.setText("");
			productDetailCommentCount.setText("");
		
			productInfo.setText("");
			if (TextUtils.isEmpty(mOrderSimple.biz_name)) {
				bizNameText.setText("商家名称");
			}else{
				bizNameText.setText(mOrderSimple.biz_name);
			}
			bizAddress.setText("商户地址 :");
			bizTel.setText("商户电话 :");
			productNotes.setText("");
		
			mImageViewFavorite.setImageResource(R.drawable.product_deail_share_unselected);
			if (mOrderSimple.unit_price > 0) {//金额展示和积分展示
				productPriceParentLayout.setVisibility(View.VISIBLE);
				productPriceWithScoreParentLayout.setVisibility(View.INVISIBLE);
			} else {
				productPriceParentLayout.setVisibility(View.INVISIBLE);
				productPriceWithScoreParentLayout.setVisibility(View.VISIBLE);
			}
		}
		
		
		
	}
	
	/**
	 * Sets every text view to empty or to its bare label, and the favorite icon to unselected,
	 * before any data arrives.
	 */
	private void initView() {
		
		productTitle.setText("");
		productSalePrice.setText("");
		scoreMax.setText("");
		producOriginalPrice.setText("");
		
		scoreMaxWithScore.setText("");
		productOriginalPriceWithScore.setText("");
		
		earnMoney.setText("");
		productDetailSoldCount.setText("");
		inStock.setVisibility(View.INVISIBLE);
	
		validTime.setText("截止日期:");
		productDetailLikeCount.setText("");
		productDetailCommentCount.setText("");
	
		bizNameText.setText("商家名称");
		productInfo.setText("");
		bizAddress.setText("商户地址 :");
		bizTel.setText("商户电话 :");
		productNotes.setText("");
	
		mImageViewFavorite.setImageResource(R.drawable.product_deail_share_unselected);
		
	}
	
	private void setBannerImgs(List<String> imgs) {
		// A new list is built on each call, so a re-render replaces the previous pages instead of
		// adding to them.
		pageViews = new ArrayList<View>();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (imgs !=null && imgs.size() > 0) {
			for (int i = 0; i < imgs.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ScaleType.FIT_XY);
				// One full-size, stretched ImageView per URL, in list order.
				ImageLoaderHelper.getInstance().displayProductImage(imgs.get(i), imageView);
				pageViews.add(imageView);
			}
		}
	}
	
	/**
	 * Stores the argument in mProductDetail even when it is null. A null argument leaves the views
	 * unchanged, but later clicks then treat the product as not loaded.
	 */
	final void updateData(ProductDetail productDetail){
		mProductDetail = productDetail;
		if (mProductDetail != null) {
			initBanner(mProductDetail.photos);
			productTitle.setText(mProductDetail.title);
			productSalePrice.setText(DateUtil.formatMoney(mProductDetail.sale_price)+"元");
			scoreMax.setText(""+mProductDetail.score_max);
			producOriginalPrice.setText("会员价" + DateUtil.formatMoney(mProductDetail.original_price));
			
			scoreMaxWithScore.setText(""+mProductDetail.score_max);
			productOriginalPriceWithScore.setText("会员价" + DateUtil.formatMoney(mProductDetail.original_price));
			
			earnMoney.setText(DateUtil.formatMoney(mProductDetail.earn_money)+"元");
			productDetailSoldCount.setText(""+mProductDetail.sold_count);
			// The remaining stock appears only when display_stock is 1; for example, in_stock 8
			// shows as "剩余8份".
			if (mProductDetail.display_stock == 1) {
				inStock.setText("剩余" + mProductDetail.in_stock + "份");
				inStock.setVisibility(View.VISIBLE);
			}else{
				inStock.setVisibility(View.INVISIBLE);
			}
			
			validTime.setText("截止日期:"+DateUtil.formatDate(mProductDetail.end_time));
			productDetailLikeCount.setText(""+mProductDetail.like_count);
			productDetailCommentCount.setText(""+mProductDetail.comment_count);
			
			productInfo.setText(mProductDetail.info);
			if (TextUtils.isEmpty(mProductDetail.biz_name)) {
				bizNameText.setText("商家名称");
			}else{
				bizNameText.setText(mProductDetail.biz_name);
			}
			// Without a biz object, the address and phone keep their bare labels.
			if (mProductDetail.biz != null) {
				bizAddress.setText("商户地址 :"+ "" + mProductDetail.biz.address);
				bizTel.setText("商户电话 :"+ "" + mProductDetail.biz.tel);
			}
			productNotes.setText(mProductDetail.notes);

			if (mProductDetail.user_fav == 1) {
				mImageViewFavorite.setImageResource(R.drawable.product_deail_share_selected);
			}else{
				mImageViewFavorite.setImageResource(R.drawable.product_deail_share_unselected);
			}
			// A hotweight of -1 disables buying, and nothing in this class enables the button
			// again.
			if (mProductDetail.hotweight == -1) {
				buyAtOnce.setEnabled(false);
			}
			if (mProductDetail.sale_price > 0) {//金额展示和积分展示
				productPriceParentLayout.setVisibility(View.VISIBLE);
				productPriceWithScoreParentLayout.setVisibility(View.INVISIBLE);
			} else {
				productPriceParentLayout.setVisibility(View.INVISIBLE);
				productPriceWithScoreParentLayout.setVisibility(View.VISIBLE);
			}
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used to open CommentOfProductActivity. Its "totalCount" extra
		// replaces comment_count, and the screen is re-rendered.
		if (requestCode == 0) {//从评论页面返回时刷新评论数
			int totalCount = data.getExtras().getInt("totalCount");
			mProductDetail.comment_count = totalCount;
			updateData(mProductDetail);
		}
	};
	
	
	
	
	
	
	@OnClick({R.id.btnBack,R.id.like_count_layout_parent,R.id.commont_layout_parent,
		R.id.buy_at_once,R.id.product_info_layout_parent})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.like_count_layout_parent:
			// Favoriting needs a logged-in user. A click before the detail has loaded sends
			// nothing.
			if (MyApp.session.user == null) {
				LoginDialogs.showLoginPrompt(this);
			} else if (mProductDetail != null) {
				String type = mProductDetail.user_fav == 1 ? "del" : "add";
				if (dialog == null) {
					dialog = LoadingDialog.create(this, "请稍后......");
					dialog.show();
				}
				SetFavorite request = new SetFavorite(
						MyApp.session.user.uid, mProductDetail.pid, type,
						mHandler, 30019, null);
				request.execute();
				
				
			}
			
			break;
		case R.id.commont_layout_parent:	
			if (mProductDetail == null) {
				break;
			}
			Intent intentCommont = new Intent(ProductDetailActivity.this, CommentOfProductActivity.class);
			intentCommont.putExtra("pid", mProductDetail.pid);
			this.startActivityForResult(intentCommont, 0);
			break;
		case R.id.buy_at_once:
			if (MyApp.session.user == null) {
				LoginDialogs.showLoginPrompt(this);
			} else {
				if (mProductDetail != null) {
					Intent intent;
					// Uses the same price rule as the layouts: a positive sale_price opens
					// SubmitOrderActivity, otherwise SubmitOrderByScoreActivity. This activity is
					// added to MyApp.activities before the start.
					if (mProductDetail.sale_price > 0) {//金额展示和积分展示
						intent = new Intent(ProductDetailActivity.this, SubmitOrderActivity.class);
					} else {
						intent = new Intent(ProductDetailActivity.this, SubmitOrderByScoreActivity.class);
					}
					intent.putExtra("product_detail", mProductDetail);
					MyApp.activities.add(ProductDetailActivity.this);
					startActivity(intent);
				} else {
					Toast.makeText(ProductDetailActivity.this, "暂未获得商品信息，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.product_info_layout_parent:
			// mProductDetail is passed as it is, so it is still null if the detail has not loaded.
			Intent intentInfo = new Intent(ProductDetailActivity.this, ProductInfoActivity.class);
			intentInfo.putExtra("productDetail", mProductDetail);
			startActivity(intentInfo);
		default:
			break;
		}
	}
}
