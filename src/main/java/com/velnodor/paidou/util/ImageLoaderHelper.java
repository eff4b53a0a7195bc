/*
 * Sends image urls on to the global ImageLoader. init must configure that loader before either
 * display method runs. Both methods then load asynchronously into the view with one shared set of
 * options.
 */
package com.velnodor.paidou.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Hands image urls on to universal-image-loader, cached in memory and on disk.
 */
public class ImageLoaderHelper {
	/**
	 * Created with the class, so getInstance never returns null, even before init has configured
	 * the loader.
	 */
	private static final ImageLoaderHelper instance = new ImageLoaderHelper();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void init(Context ctx) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
	}

	public static ImageLoaderHelper getInstance() {
		return instance;
	}

	public void displayProductImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public void displayUserHead(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
