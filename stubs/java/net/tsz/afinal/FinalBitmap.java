/*
 * Stand-in for afinal's FinalBitmap: loads an image URL or file into an ImageView with the
 * configured loading and failure images and size bound, handing the work on to
 * universal-image-loader.
 */
package net.tsz.afinal;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FinalBitmap {

	private final DisplayImageOptions.Builder mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true);
	private final Context mContext;
	private final String mCachePath;
	private int mMaxWidth;
	private int mMaxHeight;

	private FinalBitmap(Context context, String cachePath) {
		mContext = context.getApplicationContext();
		mCachePath = cachePath;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context, null);
	}

	public static FinalBitmap create(Context context, String cachePath) {
		return new FinalBitmap(context, cachePath);
	}

	/** The disc cache keeps the files as downloaded, so there is nothing to compress. */
	public FinalBitmap configCompressFormat(Bitmap.CompressFormat format) {
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mOptions.showImageOnFail(resId).showImageForEmptyUri(resId);
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		mOptions.showImageOnLoading(resId);
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		mMaxHeight = height;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		mMaxWidth = width;
		return this;
	}

	public void display(ImageView view, String uri) {
		if (uri == null || uri.isEmpty()) {
			return; // no image: the view keeps what it shows
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
			if (mCachePath != null) {
				config.diskCache(new UnlimitedDiskCache(new File(mCachePath)));
			}
			loader.init(config.build());
		}
		if (mMaxWidth > 0 || mMaxHeight > 0) {
			view.setMaxWidth(mMaxWidth > 0 ? mMaxWidth : Integer.MAX_VALUE);
			view.setMaxHeight(mMaxHeight > 0 ? mMaxHeight : Integer.MAX_VALUE);
			view.setAdjustViewBounds(true);
		}
		loader.displayImage(uri != null && uri.startsWith("/") ? "file://" + uri : uri, new ImageViewAware(view), mOptions.build());
	}
}
