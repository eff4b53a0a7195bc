/*
 * Caches the four views of one ProductCommentAdapter row so recycled rows skip findViewById.
 */
package com.velnodor.paidou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder {
	final ProductCommentAdapter adapter;
	
	ImageView avatarView;
	TextView usernameView;
	TextView timeView;
	TextView commentView;
	
	CommentViewHolder(ProductCommentAdapter adapter) {
		this.adapter = adapter;
	}
}
