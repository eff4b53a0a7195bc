/*
 * Builds the home tab's four station-scoped sections and reloads all of them whenever the station
 * changes. Every request answers on mHandler, told apart by what. A failed status is toasted by
 * failed, and whichever reply arrives closes the shared loading dialog. The product list pages
 * through mCurPage and mLoadMore, the sort bar sets mSortType, and mOpenedTask remembers the
 * opened task so its row can be refreshed when the task page returns.
 */
package com.velnodor.paidou.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.BargainProductActivity;
import com.velnodor.paidou.activity.ExtendTaskActivity;
import com.velnodor.paidou.activity.ProductDetailActivity;
import com.velnodor.paidou.adapter.ProductAdapter;
import com.velnodor.paidou.adapter.TaskAdapter;
import com.velnodor.paidou.banner.BannerPager;
import com.velnodor.paidou.entity.Ads;
import com.velnodor.paidou.entity.NewTask;
import com.velnodor.paidou.entity.ProductSimple;
import com.velnodor.paidou.entity.SubwayLine;
import com.velnodor.paidou.entity.SubwayStation;
import com.velnodor.paidou.service.InitDataService;
import com.velnodor.paidou.util.ImageLoaderHelper;
import com.velnodor.paidou.util.ListViewUtil;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.AdBannerList;
import com.velnodor.paidou.webservice.cmd.AdProductList;
import com.velnodor.paidou.webservice.cmd.AdTaskList;
import com.velnodor.paidou.webservice.cmd.GetProductList;
import com.velnodor.paidou.webservice.cmd.GetProductList.SortType;
import com.velnodor.paidou.webservice.cmd.TaskItemRequest;
import com.velnodor.paidou.widget.LoadingDialog;
import com.velnodor.paidou.widget.SubwayLinePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab, by station: banners (30020), the tasks (30023, one refreshed by 30024 when its page answers
 * 4098), the advertised products (30022) and the product list (30021) by sort and station, 20 a
 * page. A station picked in SubwayLinePopup arrives as what 1.
 */
public class MainFragment extends FragmentBase {

	/**
	 * Request code for ExtendTaskActivity when it is opened from the task list.
	 */
	private static final int REQUEST_TASK = 2;
	/** In the order of SortType's values. */
	private static final int[] SORT_IDS = { R.id.sort_default, R.id.sort_time, R.id.sort_sold,
			R.id.sort_comment, R.id.sort_distance };

	@ViewInject(R.id.main_banner)
	ViewPager mBannerPager;
	@ViewInject(R.id.main_banner_points)
	LinearLayout mBannerPoints;
	@ViewInject(R.id.main_task_list)
	ListView mTaskList;
	@ViewInject(R.id.main_ad_product_list)
	ListView mAdProductList;
	@ViewInject(R.id.sort_bar)
	LinearLayout mSortBar;
	@ViewInject(R.id.station_filter)
	TextView mStationFilter;
	@ViewInject(R.id.main_product_list)
	ListView mProductList;
	@ViewInject(R.id.main_load_more)
	TextView mLoadMore;

	List<View> mBannerViews;
	TaskAdapter mTaskAdapter;
	List<NewTask> mTasks;
	NewTask mOpenedTask;
	ProductAdapter mAdProductAdapter;
	ProductAdapter mProductAdapter;
	SubwayLinePopup mStationPopup;
	/**
	 * Sent with every product request and changed only by onSortClick.
	 */
	SortType mSortType = SortType.SORT_DEFAULT;
	/**
	 * Sent unchanged with all four requests and replaced only by a station picked in the popup.
	 */
	String mStation = "";
	/**
	 * The next product page to request, set from each reply as its page plus one.
	 */
	int mCurPage = 1;
	Dialog dialog = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 returns early because loadStationData has just shown the loading dialog,
				// and falling through would dismiss it at once.
				mStation = msg.getData().getString("stationId");
				mStationFilter.setText(msg.getData().getString("stationName"));
				mStationPopup.dismiss();
				loadStationData();
				return;
			case 30020:
				AdBannerList banners = (AdBannerList) msg.obj;
				if (!failed(banners.status) && banners.result != null && banners.result.err_code == 0) {
					showBanners(banners.result.banners);
				}
				break;
			case 30021:
				GetProductList products = (GetProductList) msg.obj;
				if (!failed(products.status) && products.result != null && products.result.err_code == 0) {
					List<ProductSimple> list = products.result.products_list;
					// Page 1 replaces the list, even with an empty one, so a new sort or station
					// never shows old products. Later pages are appended.
					if (products.page == 1) {
						mProductAdapter.setProducts(list != null ? list : new ArrayList<ProductSimple>());
					} else if (list != null) {
						mProductAdapter.appendProducts(list);
					}
					mCurPage = products.page + 1;
					// A full page of 20 shows the load-more button; a page of 13 hides it, because
					// the list has ended.
					mLoadMore.setVisibility(list != null && list.size() == 20 ? View.VISIBLE : View.GONE);
					mProductAdapter.notifyDataSetChanged();
					// The list is resized to fit all its rows after every change.
					ListViewUtil.setListViewHeightBasedOnChildren(mProductList);
				}
				break;
			case 30022:
				AdProductList ads = (AdProductList) msg.obj;
				if (!failed(ads.status) && ads.result != null && ads.result.err_code == 0) {
					mAdProductAdapter.setProducts(ads.result.products_list);
					mAdProductAdapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(mAdProductList);
				}
				break;
			case 30023:
				AdTaskList tasks = (AdTaskList) msg.obj;
				if (!failed(tasks.status) && tasks.result != null && tasks.result.err_code == 0) {
					mTasks = tasks.result.task_list;
					mTaskAdapter.setTasks(mTasks);
					mTaskAdapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(mTaskList);
				}
				break;
			case 30024:
				TaskItemRequest item = (TaskItemRequest) msg.obj;
				// The task is found by indexOf, so the reply is dropped if the task list was
				// reloaded without it in the meantime.
				int index = mTasks != null ? mTasks.indexOf(mOpenedTask) : -1;
				if (!failed(item.status) && item.result != null && item.result.err_code == 0
						&& item.result.task != null && index >= 0) {
					// Only the opened task's row is replaced; the rest of the list stays as
					// loaded.
					mTasks.set(index, item.result.task);
					mTaskAdapter.notifyDataSetChanged();
				}
				break;
			}
			// Any of the four replies closes the dialog, so it may close before the product list
			// has answered.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	/** Statuses 2..6 are network failures; each one shows the toast. */
	final boolean failed(int status) {
		if (status >= 2 && status <= 6) {
			Toast.makeText(MyApp.context, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		ViewUtils.inject(this, view);
		// The adapters start with null data and get their lists from the replies.
		mTaskAdapter = new TaskAdapter(getActivity(), null);
		mTaskList.setAdapter(mTaskAdapter);
		mAdProductAdapter = new ProductAdapter(getActivity(), null);
		mAdProductList.setAdapter(mAdProductAdapter);
		mProductAdapter = new ProductAdapter(getActivity(), null);
		mProductList.setAdapter(mProductAdapter);
		mBannerViews = new ArrayList<View>();
		loadStationData();
		return view;
	}

	final void loadStationData() {
		new AdBannerList(mStation, "index", mHandler, 30020, null).execute();
		loadProducts(1);
		new AdProductList(mStation, 4, 1, mHandler, 30022, null).execute();
		// Tasks are requested with an empty uid when no one is signed in.
		String uid = MyApp.session.user != null ? MyApp.session.user.uid : "";
		new AdTaskList(mStation, uid, mHandler, 30023, null).execute();
	}

	final void loadProducts(int page) {
		BDLocation location = MyApp.getLocation();
		// Without a location fix, both coordinates are sent as empty strings.
		String lo = location != null ? String.valueOf(location.getLongitude()) : "";
		String la = location != null ? String.valueOf(location.getLatitude()) : "";
		// Only one dialog is shown at a time; a request made while one is showing reuses it.
		if (dialog == null) {
			dialog = LoadingDialog.create(getActivity(), "正在加载...");
			dialog.show();
		}
		new GetProductList(mSortType, mStation, lo, la, 20, page, mHandler, 30021, null).execute();
	}

	/**
	 * Each banner opens by its type. An empty list keeps the banners shown. Only the first pager runs
	 * the auto-play loop, which keeps going over this same list of views.
	 */
	final void showBanners(List<Ads> ads) {
		if (ads == null || ads.isEmpty()) {
			return;
		}
		// True only for the first non-empty banner list, since after that mBannerViews is only
		// cleared here to be refilled at once.
		boolean first = mBannerViews.isEmpty();
		// The pager is detached before the shared view list is cleared and rebuilt, so it never
		// holds an adapter over a list that is changing under it.
		mBannerPager.setAdapter(null);
		mBannerViews.clear();
		// The indicator points are rebuilt together with the pages.
		mBannerPoints.removeAllViews();
		for (final Ads ad : ads) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderHelper.getInstance().displayProductImage(ad.image_url, image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBanner(ad);
				}
			});
			mBannerViews.add(image);
		}
		new BannerPager(first, mBannerPager, mBannerViews, mBannerPoints, R.drawable.banner_indicator_c,
				R.drawable.banner_indicator);
	}

	final void openBanner(Ads ad) {
		Intent intent = null;
		if ("topic".equals(ad.type)) {
			intent = new Intent(getActivity(), BargainProductActivity.class).putExtra("relate_id", ad.relate_id);
		} else if ("product".equals(ad.type)) {
			intent = new Intent(getActivity(), ProductDetailActivity.class).putExtra("pid", ad.relate_id);
		} else if ("url".equals(ad.type)) {
			intent = new Intent(getActivity(), ExtendTaskActivity.class).putExtra("taskUrl", ad.url)
					.putExtra("title", getString(R.string.app_name));
		}
		// An unknown type leaves intent null, so the click does nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@OnClick({ R.id.sort_default, R.id.sort_time, R.id.sort_sold, R.id.sort_comment, R.id.sort_distance })
	public void onSortClick(View v) {
		for (int i = 0; i < SORT_IDS.length; i++) {
			// Every sort label is recolored on each click, and the chosen one gets the first
			// color. Its index picks the sort; for example, sort_sold at index 2 selects
			// SortType.values()[2].
			boolean chosen = SORT_IDS[i] == v.getId();
			((TextView) mSortBar.findViewById(SORT_IDS[i])).setTextColor(chosen ? 0xff00c7c0 : 0xff666666);
			if (chosen) {
				mSortType = SortType.values()[i];
			}
		}
		// A new sort always restarts from page 1.
		loadProducts(1);
	}

	@OnClick({ R.id.station_filter, R.id.main_load_more })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.station_filter:
			List<SubwayLine> lines = SubwayLine.getListByCity(InitDataService.CITY);
			// When InitDataService.CITY has no lines, the popup is not shown.
			if (lines == null || lines.isEmpty()) {
				ToastUtil.show(getActivity(), "暂无地铁站数据");
				break;
			}
			for (SubwayLine line : lines) {
				// Each line gets its stations loaded before the popup opens, so the popup receives
				// complete data.
				line.station_list = SubwayStation.getListByLineId(line.line_id);
			}
			mStationPopup = new SubwayLinePopup(getActivity(), mHandler, lines);
			mStationPopup.showAtLocation(getView(), Gravity.TOP, 0, 0);
			break;
		case R.id.main_load_more:
			// Hidden before loading so that a second tap cannot request the same page; the reply
			// shows it again if a full page comes back.
			mLoadMore.setVisibility(View.GONE);
			loadProducts(mCurPage);
			break;
		}
	}

	@OnItemClick({ R.id.main_product_list, R.id.main_ad_product_list })
	public void onProductClick(AdapterView<?> parent, View view, int position, long id) {
		// Both product lists share this handler. The item comes from whichever adapter was
		// clicked, and a null item is ignored.
		ProductSimple product = (ProductSimple) parent.getAdapter().getItem(position);
		if (product != null) {
			startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("product_simple", product));
		}
	}

	@OnItemClick(R.id.main_task_list)
	public void onTaskClick(AdapterView<?> parent, View view, int position, long id) {
		// A signed-out user gets the login prompt and no task opens.
		if (MyApp.session.user == null) {
			LoginDialogs.showLoginPrompt(getActivity());
			return;
		}
		// Remembered for onActivityResult and for the reply that refreshes its row.
		mOpenedTask = (NewTask) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), ExtendTaskActivity.class);
		intent.putExtra("taskUrl", mOpenedTask.task_url);
		intent.putExtra("title", mOpenedTask.title);
		startActivityForResult(intent, REQUEST_TASK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 4098 from the task page triggers a refresh, and only while still signed in,
		// since the request needs the uid.
		if (requestCode == REQUEST_TASK && resultCode == 4098 && mOpenedTask != null && MyApp.session.user != null) {
			new TaskItemRequest(MyApp.session.user.uid, mOpenedTask.tid, mHandler, 30024, null).execute();
		}
	}
}
