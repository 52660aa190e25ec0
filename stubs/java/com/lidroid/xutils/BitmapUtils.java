/*
 * Stand-in for xUtils' BitmapUtils: loads an image URL or file into a view with the configured
 * loading and failure images, handing the work on to universal-image-loader.
 */
package com.lidroid.xutils;

import java.io.File;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class BitmapUtils {

	private final DisplayImageOptions.Builder mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true);

	public BitmapUtils(Context context, String diskCachePath) {
		new File(diskCachePath).mkdirs();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
					.diskCache(new UnlimitedDiskCache(new File(diskCachePath))).build());
		}
	}

	public void configDefaultLoadFailedImage(int resId) {
		mOptions.showImageOnFail(resId).showImageForEmptyUri(resId);
	}

	public void configDefaultLoadingImage(int resId) {
		mOptions.showImageOnLoading(resId);
	}

	public void display(ImageView view, String uri) {
		ImageLoader.getInstance().displayImage(uri != null && uri.startsWith("/") ? "file://" + uri : uri, view, mOptions.build());
	}
}
