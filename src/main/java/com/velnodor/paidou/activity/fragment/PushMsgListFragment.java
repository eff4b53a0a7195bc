/*
 * Lists the stored push messages for the current uid through a SimpleCursorAdapter, querying again
 * whenever the fragment resumes or a change broadcast arrives. isForeground and the receiver are
 * set in onResume and undone in onPause, so both hold exactly while the list is visible. The
 * adapter's cursor is managed here: each refresh swaps it, and onDestroyView drops the last one.
 */
package com.velnodor.paidou.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.velnodor.paidou.MyApp;
import com.velnodor.paidou.R;
import com.velnodor.paidou.activity.PushMsgDetailActivity;
import com.velnodor.paidou.entity.PushMsg;
import com.velnodor.paidou.util.DateUtil;

/**
 * The signed-in user's push messages, newest first. While shown, new messages come by the
 * BROADCAST_PUSHMSG_CHANGED broadcast instead of a notification, and every shown message is marked
 * read.
 */
public class PushMsgListFragment extends FragmentBase {

	/** PushMsg.add shows no notification while this is set. */
	public static boolean isForeground = false;

	@ViewInject(R.id.push_msg_list)
	ListView mListView;

	SimpleCursorAdapter mAdapter;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * An empty uid is used when no one is signed in.
	 */
	static String uid() {
		return MyApp.session.user != null ? MyApp.session.user.uid : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_push_msg_list, container, false);
		ViewUtils.inject(this, view);
		// Flags 0 means the adapter does not requery by itself, so new data arrives only through
		// refresh.
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.list_item_push_msg, null,
				new String[] { "msg_content", "recv_time", "unread" },
				new int[] { R.id.msg_content, R.id.msg_time, R.id.msg_unread }, 0);
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				if (view.getId() == R.id.msg_time) {
					((TextView) view).setText(DateUtil.formatDate(cursor.getLong(column)));
					return true;
				}
				if (view.getId() == R.id.msg_unread) {
					// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows
					// line up.
					view.setVisibility(cursor.getInt(column) == 1 ? View.VISIBLE : View.INVISIBLE);
					return true;
				}
				// Returning false lets the adapter bind msg_content as plain text.
				return false;
			}
		});
		mListView.setAdapter(mAdapter);
		return view;
	}

	/** Shows the stored messages as they are, then marks them read for the next time. */
	final void refresh() {
		// changeCursor closes the previous cursor, so repeated refreshes do not leave cursors
		// open.
		mAdapter.changeCursor(PushMsg.getCursor(uid()));
		PushMsg.markAllReaded(uid());
	}

	@OnItemClick(R.id.push_msg_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) mAdapter.getItem(position);
		// getItem returns the cursor already moved to the clicked row, so only the content column
		// is read.
		PushMsgDetailActivity.show(getActivity(), cursor.getString(cursor.getColumnIndex("msg_content")));
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		IntentFilter filter = new IntentFilter(PushMsg.BROADCAST_PUSHMSG_CHANGED);
		// API 33 added the export flag, and RECEIVER_NOT_EXPORTED lets only broadcasts from this
		// app reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter);
		}
		refresh();
	}

	@Override
	public void onPause() {
		isForeground = false;
		// Unregistered here to pair with the registration in onResume, since unregistering a
		// receiver that is not registered throws.
		getActivity().unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Closes the last cursor when the list view goes away.
		mAdapter.changeCursor(null);
		super.onDestroyView();
	}
}
