package com.teldeza.wallpaper.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's image loading, through Universal Image Loader with memory and disk caches.
 */
public class ImageHelper {

	public static void init(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.build());
	}

	/**
	 * Shows url in view unless the view already shows it; the view's tag holds the URL shown.
	 */
	public static void displayImageByTag(ImageView view, String url, ImageLoadingListener listener) {
		if (url != null && url.equals(view.getTag())) {
			return;
		}
		view.setTag(url);
		ImageLoader.getInstance().displayImage(url, view, listener);
	}
}
