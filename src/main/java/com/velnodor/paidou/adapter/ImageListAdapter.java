/*
 * Shows one image per URL. Each row is inflated once, its ImageView is cached in an
 * ImageViewHolder stored as the view's tag, and the image is loaded through ImageLoaderHelper on
 * every bind.
 */
package com.velnodor.paidou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnodor.paidou.R;
import com.velnodor.paidou.util.ImageLoaderHelper;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	private List<String> imageUrls;
	
	public ImageListAdapter(Context context,List<String> imageUrls) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return imageUrls != null ? imageUrls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls != null ? imageUrls.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		// A row is inflated only when there is no recycled view. Otherwise the holder comes back
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_product_img, null);
			holder = new ImageViewHolder(this);
			
			holder.imageView = (ImageView)convertView.findViewById(R.id.avatar);
			
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder)convertView.getTag();
		}
		
		String imageUrl = imageUrls.get(position);
		// A null URL skips loading, so a recycled row keeps the image it showed before.
		if (imageUrl != null) {
			ImageLoaderHelper.getInstance().displayProductImage(imageUrl, holder.imageView);
		}
		
		return convertView;
	}
}
