/*
 * Lists the user's score records a page at a time, incoming or outgoing according to the
 * constructor's type. onCreateView resets paging and calls qryDataFromServer, which sends a
 * ScoreListRequest with "in" or "out". mHandler receives the reply, advances mCurPage after a full
 * page of 20 and passes the records to updateData, which creates or extends the adapter. An idle
 * scroll triggers the next page while mHasMore is true.
 */
package com.velnodor.paidou.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.ScoreRecordAdapter;
import com.velnodor.paidou.entity.Score;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.webservice.cmd.ScoreListRequest;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.List;

public class ScoreRecordFragment extends FragmentBase {
	/**
	 * 1 selects "in" and 2 selects "out"; the value is also passed to the adapter. Any other value
	 * sends no request and leaves the list empty.
	 */
	private int mType = 0;

	@ViewInject(R.id.socre_record_list)
	ListView socreRecordList;
	@ViewInject(R.id.score_record_list_parent_layout)
	LinearLayout score_record_list_parent_layout;
	private ScoreRecordAdapter mAdapter;
	int mCurPage = 1;
	boolean mHasMore = false;
	Dialog dialog;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 30025:
				ScoreListRequest scoreListRequest = (ScoreListRequest) msg.obj;
				
				// A status from 2 through 6 shows the network failure toast and skips the update;
				// the dialog is still dismissed below.
				if(scoreListRequest.status >=2 && scoreListRequest.status <=6){
					Toast.makeText(getActivity(), "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (scoreListRequest.result != null && scoreListRequest.result.err_code == 0) {
					// An empty result replaces the list with the background image.
					if(scoreListRequest.result.total == 0){
						score_record_list_parent_layout.setBackgroundResource(R.drawable.score_record_list_bg);
						socreRecordList.setVisibility(View.INVISIBLE);
					}
					
					// For example, 20 records move mCurPage from 1 to 2 and keep mHasMore true,
					// while fewer records end paging.
					if (scoreListRequest.result.score_list != null
							&& scoreListRequest.result.score_list.size() == 20) {
						mHasMore = true;
						mCurPage++;
					} else {
						
						mHasMore = false;
					}
					updateData(scoreListRequest.result.score_list);
				}
				break;
			}
			// Dismissed after every message, so the next request opens a new loading dialog.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	public ScoreRecordFragment(int type) {
		this.mType = type;
	}

	public ScoreRecordFragment() {
	}

	private void getDataFromServer(String status) {

		if (MyApp.session.user != null) {
			if (dialog == null) {
				dialog = LoadingDialog.create(getActivity(),"正在加载中...");
				dialog.show();
			}
			System.out.println("status :"+ status);
			new ScoreListRequest(MyApp.session.user.uid, status, 20,
					mCurPage, mHandler, 30025, null)
					.execute();
		} else {
			LoginDialogs.showLoginPrompt(getActivity());
		}
	}

	private void qryDataFromServer(boolean isNewQry) {
		System.out.println("mType :" + mType);

		if (isNewQry) {
			mAdapter = null;
		}
		if (mType == 1) {
			getDataFromServer("in");
		} else if (mType == 2) {
			getDataFromServer("out");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_score_record, container,
				false);
		ViewUtils.inject(this, view);
		mCurPage = 1;
		mHasMore = false;
		qryDataFromServer(true);
		return view;
	}

	@OnScrollStateChanged(R.id.socre_record_list)
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Any idle state loads the next page while mHasMore is true, wherever the list is
			// scrolled to; mHasMore stays true until a short page arrives.
			if (mHasMore) {
				qryDataFromServer(false);
			}
			break;
		}
	}

	public void updateData(final List<Score> data) {
		
		// A null list is ignored; the first list creates the adapter and later ones are appended.
		if (mAdapter == null && data != null) {
			mAdapter = new ScoreRecordAdapter(getActivity(), data, mType);
			socreRecordList.setAdapter(mAdapter);
		} else if (mAdapter != null && data != null) {
			mAdapter.appendScores(data);
			mAdapter.notifyDataSetChanged();
		}
	}

}
