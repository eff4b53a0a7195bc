/*
 * Shows the user's verify codes, a page at a time, filtered by the status type given to the
 * constructor, and opens a detail screen for a tapped code. onCreateView resets paging and calls
 * qryDataFromServer, which maps mType to a status and starts a GetMyVerifyCodes request. The reply
 * arrives in mHandler, which advances mCurPage when a full page of 20 came back and passes the
 * list to updateData. Scrolling to the last row while mHasMore is true repeats the request for the
 * next page. The shared loading dialog is shown before a request and dismissed after each handled
 * message.
 */
package com.velnodor.paidou.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.CDKeyDetailActivity;
import com.velnodor.paidou.adapter.VerifyCodeAdapter;
import com.velnodor.paidou.entity.MyVerifyCode;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.webservice.cmd.GetMyVerifyCodes;
import com.velnodor.paidou.webservice.cmd.GetMyVerifyCodes.StatusType;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.List;

public class MyCodeListFragment extends FragmentBase {
	/**
	 * 0, 1 and 2 select the unconsumed, consumed and refund filters in qryDataFromServer; any
	 * other value sends no request.
	 */
	private int mType = 0;

	@ViewInject(R.id.my_code_list)
	ListView mListView;
	@ViewInject(R.id.code_list_parent_layout)
	LinearLayout code_list_parent_layout;

	VerifyCodeAdapter mAdapter;
	int mCurPage = 1;
	boolean mHasMore = false;
	Dialog dialog = null;

    List<MyVerifyCode> cdkeys;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Matches the what code passed to GetMyVerifyCodes in getDataFromServer.
			case 30015:
				GetMyVerifyCodes mycodes = (GetMyVerifyCodes) msg.obj;
				// A request status from 2 through 6 shows the network failure toast and skips the
				// list update, but the dialog is still dismissed below.
				if(mycodes.status >=2 && mycodes.status <=6){
					Toast.makeText(getActivity(), "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (mycodes.result != null && mycodes.result.err_code == 0) {
					// A total of 0 swaps the list for the empty-state background; updateData still
					// runs afterwards.
					if(mycodes.result.total  == 0){
						code_list_parent_layout.setBackgroundResource(R.drawable.code_list_bg);
						mListView.setVisibility(View.INVISIBLE);
					}
					cdkeys = mycodes.result.verify_codes;
					// A full page means another page may exist: 20 codes on page 1 set mCurPage to
					// 2 and mHasMore to true, while 13 codes stop further loading.
					if (cdkeys != null && cdkeys.size() == 20) {
						mHasMore = true;
						mCurPage++;
					} else {
						mHasMore = false;
					}
					updateData(cdkeys);
				}
				break;
			}
			// Runs for every message, so the dialog from getDataFromServer is closed after each
			// reply; clearing the field lets the next request create a new one.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	public MyCodeListFragment(int type) {
		this.mType = type;
	}

	public MyCodeListFragment() {
	}

	private void getDataFromServer(StatusType status) {

		if (MyApp.session.user != null) {
			// Reuses an open dialog so that overlapping requests do not stack loading dialogs.
			if (dialog == null) {
				dialog = LoadingDialog.create(getActivity(), "正在获取订单数据");
				dialog.show();
			}
			new GetMyVerifyCodes(MyApp.session.user.uid, status, 20, mCurPage,
					mHandler, 30015, null)
					.execute();
		} else {
			LoginDialogs.showLoginPrompt(getActivity());
		}
	}

	private void qryDataFromServer(boolean isNewQry) {
		System.out.println("mType :" + mType);

		if (isNewQry) {
			// Dropping the adapter makes updateData build a new one instead of appending.
			mAdapter = null;
		}
		if (mType == 0) {
			getDataFromServer(StatusType.STATUS_UNCONSUME);
		} else if (mType == 1) {
			getDataFromServer(StatusType.STATUS_CONSUMED);
		} else if (mType == 2) {
			getDataFromServer(StatusType.STATUS_REFUND);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mycode_list, container,
				false);
		ViewUtils.inject(this, view);
		// Each new view starts again from page 1 with no further pages assumed.
		mCurPage = 1;
		mHasMore = false;
		qryDataFromServer(true);
		return view;
	}



	@OnItemClick(R.id.my_code_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		MyVerifyCode code = (MyVerifyCode) parent.getAdapter().getItem(position);
		if (code != null) {
			Intent intent = new Intent(getActivity(), CDKeyDetailActivity.class);
			intent.putExtra("product_name", code.product_name);
			intent.putExtra("cd_key", code.code);
			startActivity(intent);
		}
	}

	@OnScrollStateChanged(R.id.my_code_list)
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (mHasMore) {
					qryDataFromServer(false);
				}
			}
			break;
		}
	}

	/** 给listView的dataadapter增加数据 */
	public void updateData(final List<MyVerifyCode> datas) {

		new AsyncTask<Void, Void, List<MyVerifyCode>>() {

			@Override
			protected List<MyVerifyCode>  doInBackground(
					Void... params) {
				List<MyVerifyCode>  data = null;
				// Reads the cdkeys field set by mHandler rather than the datas argument, and
				// yields null once the fragment is no longer attached to an activity.
				if ((getActivity() != null) && (cdkeys != null)) {
					data = cdkeys;
				}
				return data;
			}

			protected void onPostExecute(List<MyVerifyCode>  data) {
				// The first non-null list creates the adapter; later lists are appended through
				// addCodes and the view is refreshed.
				if (mAdapter == null && data != null) {

					mAdapter = new VerifyCodeAdapter(getActivity(), data);
					mListView.setAdapter(mAdapter);
				} else if (mAdapter != null) {
					mAdapter.addCodes(data);
					mAdapter.notifyDataSetChanged();
				}
			};

		}.execute();
	}

}
