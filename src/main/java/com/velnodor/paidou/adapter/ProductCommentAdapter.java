/*
 * Lists product comments. Each row shows the user's avatar through
 * ImageLoaderHelper.displayUserHead, plus the user title, time and message. Rows are recycled with
 * a CommentViewHolder kept in the view's tag.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.entity.Comment;
import com.velnodor.paidou.util.ImageLoaderHelper;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	private List<Comment> comments;
	
	/**
	 * Only swaps the list reference. The list view shows the new rows after notifyDataSetChanged
	 * or its next re-layout.
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
	
	public ProductCommentAdapter(Context context,
									List<Comment> comments) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called and never reads the null list.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_product_comment, null);
			holder = new CommentViewHolder(this);
			
			holder.avatarView = (ImageView)convertView.findViewById(R.id.imageAvatar);
			holder.usernameView = (TextView)convertView.findViewById(R.id.textUsername);
			holder.timeView = (TextView)convertView.findViewById(R.id.textCommentTime);
			holder.commentView = (TextView)convertView.findViewById(R.id.textComment);
			
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder)convertView.getTag();
		}
		
		// A null entry skips every setter, so a recycled row keeps the previous comment's content.
		Comment comment = comments.get(position);
		if (comment != null) {
			ImageLoaderHelper.getInstance().displayUserHead(comment.user_avatar, holder.avatarView);
			holder.usernameView.setText(comment.user_title);
			holder.timeView.setText(comment.time);
			holder.commentView.setText(comment.message);
		}
		
		return convertView;
	}
}
