/*
 * Lists the user's orders a page at a time in a swipe list filtered by the constructor's type,
 * deletes an order from its back view and opens order details from its front view. onCreateView
 * sets the swipe offset, resets paging and calls qryDataFromServer, which picks an OrderStatus and
 * starts an OrderListRequest. mHandler receives both list and delete replies, advances mCurPage on
 * a full page of 20 and hands the orders to updateData. updateData installs the adapter and swipe
 * listener on the first page, and the listener's last-item callback asks for the next page while
 * mHasMore is true. orderSimple and orderWillDelete carry the tapped order across to
 * onActivityResult and the delete reply.
 */
package com.velnodor.paidou.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.OrderDetailActivity;
import com.velnodor.paidou.adapter.OrderAdapter;
import com.velnodor.paidou.entity.OrderSimple;
import com.velnodor.paidou.entity.OrderStatus;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.webservice.cmd.DeleteOrder;
import com.velnodor.paidou.webservice.cmd.OrderListRequest;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.List;

public class OrderListFragment extends FragmentBase {

	/**
	 * Request code for the detail activity, checked in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;
	private static final String TAG = "OrderListFragment";
	@ViewInject(R.id.swipe_lv_list)
	SwipeListView mSwipeListView;

	int mType = 0;
	OrderAdapter mAdapter;
	/**
	 * The order whose detail screen was last opened; onActivityResult writes the returned status
	 * into it.
	 */
	OrderSimple orderSimple;
	
	int mCurPage = 1;
	boolean mHasMore = false;
	Dialog dialog = null;

	@ViewInject(R.id.order_list_parent_layout)
	LinearLayout order_list_parent_layout;

	/**
	 * Set when a back view is clicked and read when the delete reply arrives, so the adapter
	 * removes whichever order was clicked last.
	 */
	OrderSimple orderWillDelete = null;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// List reply, matched to the what code given to OrderListRequest.
			case 30011:
				OrderListRequest request = (OrderListRequest) msg.obj;
				// Statuses 2 through 6 show the network failure toast without touching the list;
				// the dialog is still dismissed at the end.
				if(request.status >=2 && request.status <=6){
					Toast.makeText(getActivity(), "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
					break;
				}
				
				
				if (request.result != null && request.result.err_code == 0) {
					if(request.result.total  == 0){
						order_list_parent_layout.setBackgroundResource(R.drawable.order_list_bg);
						mSwipeListView.setVisibility(View.INVISIBLE);
					}
					
					// For example, 20 orders on page 3 move mCurPage to 4 and keep paging on,
					// while 7 orders end paging.
					if (request.result.orders_list != null
							&& request.result.orders_list.size() == 20) {
						mHasMore = true;
						mCurPage++;
					} else {
						mHasMore = false;
					}
					updateData(request.result.orders_list);
				}
				break;

			// Delete reply: on success the stored orderWillDelete is removed from the adapter,
			// otherwise the server's error message is shown.
			case 30018:

				DeleteOrder deleteOrder = (DeleteOrder) msg.obj;
				if(deleteOrder.status >=2 && deleteOrder.status <=6){
					Toast.makeText(getActivity(), "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (deleteOrder.result != null && deleteOrder.result.err_code == 0) {
					mAdapter.removeOrder(orderWillDelete);
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), ""+deleteOrder.result.err_msg, Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
			// Runs after both reply kinds; deleteDataFromServer opens no dialog, so here it only
			// clears one left from a list request.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	public OrderListFragment() {
	}

	public OrderListFragment(int type) {
		this.mType = type;
	}

	private void getDataFromServer(OrderStatus status) {

		if (MyApp.session.user != null) {
			if (dialog == null) {
				dialog = LoadingDialog.create(getActivity(), "正在获取订单数据");
				dialog.show();
			}
			new OrderListRequest(MyApp.session.user.uid, status, 20, mCurPage,
					mHandler, 30011, null)
					.execute();
		} else {
			LoginDialogs.showLoginPrompt(getActivity());
		}
	}
	
	/**
	 * Reads MyApp.session.user.uid directly; its only caller is the back-view click handler
	 * installed in updateData.
	 */
	final void deleteDataFromServer(OrderSimple order){
		new DeleteOrder(MyApp.session.user.uid, order.oid,
				mHandler, 30018, null)
				.execute();
	}

	final void qryDataFromServer(boolean isNewQry) {
		System.out.println("mType :" + mType);

		if (isNewQry) {
			// Forces updateData to create a fresh adapter and listener instead of appending.
			mAdapter = null;
		}
		// 0 lists all orders, 1 paid ones and 2 those waiting for payment; any other value
		// requests nothing.
		if (mType == 0) {
			// all
			getDataFromServer(OrderStatus.ALL);
		} else if (mType == 1) {
			getDataFromServer(OrderStatus.AFTER_PAYED);
		} else if (mType == 2) {
			getDataFromServer(OrderStatus.WAIT_FOR_PAY);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			String status = data.getStringExtra("itemStatus");
			
			// The status returned by the detail screen replaces the one on the shared OrderSimple,
			// and notifyDataSetChanged redraws its row without a new request.
			if(!TextUtils.isEmpty(status)){
				
				orderSimple.status = status;
				mAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_list, container,
				false);
		ViewUtils.inject(this, view);
		
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		// Sets the swipe offset to four fifths of the screen width: at 1080 pixels the offset is
		// 864.
		mSwipeListView.setOffsetLeft((screenWidth * 4)/5);
		System.out.println("mCurPage :" + mCurPage);
		System.out.println("mHasMore :" + mHasMore);
		mCurPage = 1;
        mHasMore = false;

		qryDataFromServer(true);
		return view;
	}


	/** 给listView的dataadapter增加数据 */
	public void updateData(final List<OrderSimple> data) {
		// A null page leaves mHasMore and the adapter unchanged.
		if (data == null) {
			return;
		}
        if (mAdapter == null && data != null) {

			mAdapter = new OrderAdapter(getActivity(), data, mSwipeListView);
			mSwipeListView.setAdapter(mAdapter);
			mSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
				@Override
				public void onListChanged() {
					Log.d(TAG, "onListChanged");
				}

				@Override
				public void onLastListItem() {
					Log.d(TAG, "onLastListItem :" + mType);
					// Loads more when the swipe list reports its last item and the previous page
					// was full.
					if (mHasMore) {
						qryDataFromServer(false);
					}
				}

				@Override
				public void onFirstListItem() {
					Log.d(TAG, "onFirstListItem");
				}

				@Override
				public void onClickBackView(int position) {
					Log.d(TAG, "onClickBackView:" + position);
					// Closes open rows before deleting; the order leaves the adapter only when the
					// delete reply succeeds.
					mSwipeListView.closeOpenedItems();
					orderWillDelete =  (OrderSimple) mAdapter.getItem(position);
					if(orderWillDelete  != null){
						deleteDataFromServer(orderWillDelete);
					}
				}

				@Override
				public void onClickFrontView(int position) {
					Log.d(TAG, "onClickFrontView:" + position);

					orderSimple = (OrderSimple) mAdapter.getItem(position);

					if (orderSimple != null) {
						Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
						intent.putExtra("order_simple", orderSimple);
						// Started for a result so onActivityResult can write the status returned
						// by the detail screen into orderSimple.
						startActivityForResult(intent, REQUEST_CODE);
					}
				}

			});
		} else if (mAdapter != null) {
			mAdapter.appendOrders(data);
			mAdapter.notifyDataSetChanged();

		}
	}

}
