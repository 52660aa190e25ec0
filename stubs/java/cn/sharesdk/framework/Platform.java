/*
 * Plain stand-in for ShareSDK's platform (a sign-in and sharing service, not rebuilt): an
 * authorisation never happens, and its listener is told so.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	private final String mName;
	private PlatformActionListener mListener;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void authorize() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onError(Platform.this, 1, new IllegalStateException("sign-in service not available"));
				}
			}
		});
	}

	public void removeAccount() {
	}

	/** The stored authorisation, empty since none is ever made. */
	public PlatformDb getDb() {
		return new PlatformDb();
	}
}
