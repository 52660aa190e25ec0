/*
 * Entry screen that sets up the shared image loader, checks the "userid" intent extra against the
 * stored user, and picks the first fragment: welcome, main index or member choice. A local
 * broadcast receiver is registered in onCreate and removed in onDestroy, and it keeps the stored
 * user id in step with login and logout messages. The progress dialog is created on first use and
 * reused until it is cancelled. The static isIndex flag decides whether toIndexMainFragment shows
 * the index alone or pushes a result page on top of it.
 */
package cn.garrotro.health.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.garrotro.health.R;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.ui.base.BaseFragmentActivity;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.ui.index.IndexMainFragment;
import cn.garrotro.health.ui.index.MissionResultInfoFragment;
import cn.garrotro.health.ui.index.WelcomeFragment;
import cn.garrotro.health.ui.member.MemberChooseNormalFragment;
import cn.garrotro.health.widget.DialogCustomProgress;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 首页
 */
public class GarrotroHealthActivity extends BaseFragmentActivity {
	private String userid;
	private BroadcastReceiver receiver;
	/**
	 * Broadcast action the receiver listens for; MSG_LOGIN and MSG_LOGOUT are the values of its
	 * "action" int extra.
	 */
	private final static String ACTION_USER = "cn.garrotro.miao.USER";
	private final static int MSG_LOGIN = 0x20003;
	private final static int MSG_LOGOUT = 0x20004;
	/**
	 * Static, so it is shared by every instance; toIndexMainFragment sets it back to true after
	 * one pass through the result-page branch.
	 */
	public static boolean isIndex = true;

	public static ImageLoader mImageLoader;

	/**
	 * The imageLoader argument is replaced at once by the singleton, so the caller always gets
	 * ImageLoader.getInstance() back, initialised with the configuration below.
	 */
	public static ImageLoader createImgLoader(Context context,
			ImageLoader imageLoader) {
		imageLoader = ImageLoader.getInstance();
		// An already initialised singleton is destroyed first so that the new configuration is
		// applied to it.
		if (imageLoader.isInited())
			imageLoader.destroy();
		final ImageLoaderConfiguration config = initImageLoaderConfig(context);
		imageLoader.init(config);
		return imageLoader;
	}

	private static ImageLoaderConfiguration initImageLoaderConfig(
			Context context) {
		// A white drawable is shown while loading, for an empty URI and on failure, and images are
		// cached both in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_white)
				.showImageForEmptyUri(R.drawable.bg_white)
				.showImageOnFail(R.drawable.bg_white).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Three worker threads run below normal priority, in LIFO order so the newest request
		// loads first; the disc cache keeps at most 500 files with MD5-derived names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3)
				.memoryCacheSize(getMemoryCacheSize(context))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(500)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		return config;
	}

	/**
	 * On ECLAIR and later the cache is one eighth of the memory class, in whole MB, converted to
	 * bytes. With integer division a memory class of 64 gives 8 MB (8388608 bytes), and 20 gives 2
	 * MB. Older systems get a fixed 2 MB.
	 */
	private static int getMemoryCacheSize(Context context) {
		int memoryCacheSize = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			int memoryClass = am.getMemoryClass();
			memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}

	private DialogCustomProgress mProDialog;

	/**
	 * The fresh index fragment is shown before frag, so frag is the last one navigated to and the
	 * index lies behind it.
	 */
	public final void toFragmentAfterIndex(Fragment frag, boolean anim) {
		IndexMainFragment mIndex = IndexMainFragment.newInstance();
		toFragment(mIndex, false);
		toFragment(frag, true, anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is set up before any fragment is chosen, so fragments can load images as soon
		// as they are shown.
		mImageLoader = createImgLoader(getApplicationContext(), mImageLoader);
		userid = getIntent().getStringExtra("userid");
		// A missing id, or one shorter than 8 characters, gets a "please log in first" toast and
		// finishes the activity.
		if (userid != null && userid.length() >= 8) {
			// Same user as the stored one. If the welcome screen was never seen, it is shown;
			// otherwise the Initialization flag chooses between the index and member choice.
			if (userid.equals(ConfigDataManager.getUserId(mContext))) {
				if (!ConfigDataManager.getWelcome(mContext)) {
					toWelcomeFragment();
				} else {
					if (ConfigDataManager.getInitialization(mContext))
						toIndexMainFragment();
					else
						toFragment(MemberChooseNormalFragment.newInstance(),
								false);
				}
			} else {
				// A new user replaces the stored id and clears Initialization, so member choice
				// comes up again after any welcome screen.
				ConfigDataManager.setUserId(mContext, userid);
				ConfigDataManager.setInitialization(mContext, false);
				if (!ConfigDataManager.getWelcome(mContext)) {
					toWelcomeFragment();
				} else {
					toFragment(MemberChooseNormalFragment.newInstance(), false);
				}
			}
		} else {
			Toast.makeText(mContext, "请先登录！", Toast.LENGTH_LONG).show();
			finish();
		}

		// 注册应用内广播，监听登录状态
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_USER);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Intents without an "action" extra read as 0 and are ignored.
				switch (intent.getIntExtra("action", 0)) {
				case MSG_LOGIN:
					userid = intent.getStringExtra("userid");
					ConfigDataManager.setUserId(mContext, userid);
					break;
				case MSG_LOGOUT:
					// Logout stores an empty id, which is also the default that getUserId returns.
					ConfigDataManager.setUserId(mContext, "");
				default:
					break;
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Balances the registration made in onCreate, which happens even when onCreate has called
		// finish().
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	};

	@Override
	public boolean isProgressDialogShowing() {
		return mProDialog != null && mProDialog.isShowing();
	}

	@Override
	public void cancelProgressDialog() {
		// Exceptions from dismiss are only printed. The reference is cleared so the next
		// showProgressDialog creates a new dialog.
		try {
			if (mProDialog != null) {
				mProDialog.dismiss();
				mProDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showProgressDialog(String message) {
		// An existing dialog is reused and only its message is changed; show is called only when
		// it is not already showing.
		if (mProDialog == null) {
			mProDialog = DialogCustomProgress.createDialog(this);
			mProDialog.setCanceledOnTouchOutside(false);
		}
		mProDialog.setMessage(message);
		if (!mProDialog.isShowing())
			mProDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when FragmentMrg.onKeyBack returns false.
		if (!FragmentMrg.onKeyBack(this)) {
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * 欢迎界面
	 */
	public void toWelcomeFragment() {
		Fragment frag = WelcomeFragment.newInstance();
		toFragment(frag, false);
	}

	/**
	 * 主界面
	 */
	public void toIndexMainFragment() {
		// When isIndex is false, it is reset to true and the result page is pushed on top of a
		// fresh index.
		if (isIndex) {
			Fragment frag = IndexMainFragment.newInstance();
			toFragment(frag, false);
			return;
		} else {
			isIndex = true;
			Fragment frag = MissionResultInfoFragment.newInstance();
			toFragmentAfterIndex(frag, true);
			return;
		}

	}

}
