/*
 * Keeps the image view of one ImageListAdapter row for reuse.
 */
package com.velnodor.paidou.adapter;

import android.widget.ImageView;

class ImageViewHolder {
	final ImageListAdapter adapter;
	
	ImageView imageView;
	
	ImageViewHolder(ImageListAdapter adapter) {
		this.adapter = adapter;
	}
}
