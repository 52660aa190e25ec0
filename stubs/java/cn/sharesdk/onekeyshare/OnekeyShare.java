/*
 * Plain stand-in for ShareSDK's one-key share (a sharing service, not rebuilt): a share never
 * happens, and its listener is told so.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private PlatformActionListener mCallback;

	public void setText(String text) {
	}

	public void setPlatform(String platform) {
	}

	public void setImagePath(String path) {
	}

	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	/** Reports, once the caller's current step is done, that no share took place. */
	public void show(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onError(new Platform(""), 0, new UnsupportedOperationException("no sharing service"));
				}
			}
		});
	}
}
