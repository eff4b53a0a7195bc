/*
 * Shows a product's comments in a ListView backed by mComments, loads further pages as the list is
 * scrolled to its end, and posts new comments. Both kinds of reply come back on mHandler, told
 * apart by what. A successful post reloads page 1 so the new comment and the new total appear.
 * mCurPage and mHasMore together control the paging.
 */
package com.velnodor.paidou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.adapter.ProductCommentAdapter;
import com.velnodor.paidou.entity.Comment;
import com.velnodor.paidou.util.LoginDialogs;
import com.velnodor.paidou.util.ToastUtil;
import com.velnodor.paidou.webservice.cmd.AddComment;
import com.velnodor.paidou.webservice.cmd.CommentList;
import com.velnodor.paidou.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of product "pid", 20 a page (30013), and a new comment (30014). Always answers
 * ProductDetailActivity with the last known total under "totalCount".
 */
public class CommentOfProductActivity extends Activity {

	@ViewInject(R.id.comment_list)
	ListView mListView;

	@ViewInject(R.id.comment_count)
	TextView mCommentCount;

	@ViewInject(R.id.edit_comment)
	EditText mEditComment;

	String pid;
	/**
	 * The next page to request, set from each reply as its page plus one; for example, a page-2
	 * reply makes it 3.
	 */
	int mCurPage = 1;
	/**
	 * True only after a full page of 20 has arrived, since a shorter page means the list has
	 * ended.
	 */
	boolean mHasMore = false;
	int mTotalCount = 0;
	List<Comment> mComments = new ArrayList<Comment>();
	ProductCommentAdapter mAdapter;
	Dialog dialog = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30013:
				CommentList list = (CommentList) msg.obj;
				if (list.status >= 2 && list.status <= 6) {
					Toast.makeText(CommentOfProductActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else if (list.result != null && list.result.err_code == 0) {
					// Page 1 replaces the list, so the reload after posting does not duplicate
					// comments.
					if (list.page == 1) {
						mComments.clear();
					}
					if (list.result.comments_list != null) {
						mComments.addAll(list.result.comments_list);
					}
					// Exactly 20 means more may follow, while 7 comments, 0 comments or a null
					// list stop the paging.
					mHasMore = list.result.comments_list != null && list.result.comments_list.size() == 20;
					mCurPage = list.page + 1;
					mTotalCount = list.result.total;
					mCommentCount.setText("共" + mTotalCount + "条评论");
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 30014:
				AddComment add = (AddComment) msg.obj;
				if (add.status >= 2 && add.status <= 6) {
					Toast.makeText(CommentOfProductActivity.this, "网络请求失败，请检查你的网络", Toast.LENGTH_SHORT).show();
				} else if (add.result != null && add.result.err_code == 0) {
					ToastUtil.show(CommentOfProductActivity.this, "评论成功");
					mEditComment.setText("");
					loadPage(1);
				} else {
					ToastUtil.show(CommentOfProductActivity.this, "评论失败");
				}
				break;
			}
			// Only posting shows a dialog, so page loads reach this point with dialog null.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	@OnClick({ R.id.btnBack, R.id.btn_send_comment })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_send_comment:
			String text = mEditComment.getText().toString().trim();
			// Sign-in is checked before the text, so a signed-out user gets the login prompt even
			// with an empty comment.
			if (MyApp.session.user == null) {
				LoginDialogs.showLoginPrompt(this);
			} else if (text.length() == 0) {
				ToastUtil.show(this, "评论内容不能为空");
			} else {
				dialog = LoadingDialog.create(this, "正在提交...");
				dialog.show();
				new AddComment(MyApp.session.user.uid, pid, text, mHandler, 30014, null).execute();
			}
			break;
		}
	}

	@OnScrollStateChanged(R.id.comment_list)
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1 && mHasMore) {
			// Cleared before the request so that further idle events at the bottom do not ask for
			// the same page again. The reply sets it anew.
			mHasMore = false;
			loadPage(mCurPage);
		}
	}

	final void loadPage(int page) {
		new CommentList(pid, 20, page, mHandler, 30013, null).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_of_product);
		ViewUtils.inject(this);
		pid = getIntent().getStringExtra("pid");
		mAdapter = new ProductCommentAdapter(this, mComments);
		mListView.setAdapter(mAdapter);
		loadPage(1);
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("totalCount", mTotalCount);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
