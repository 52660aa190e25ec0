/*
 * Shows whether Sina Weibo and Tencent Weibo are bound, and toggles each one. An account counts as
 * bound while its access token in MylySettingInfo is non-empty. Unbinding clears the stored token,
 * user id and expiry and removes the ShareSDK account. Binding starts ShareSDK authorization with
 * this fragment as listener, and its onComplete copies the platform's token data into
 * MylySettingInfo. Each change ends with showState, so the labels follow the stored tokens.
 */
package com.selmefen.weibo;

import java.util.HashMap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.widget.TitleBarView;

/**
 * 微博绑定：新浪、腾讯微博的绑定状态；绑定通过ShareSDK授权，解绑清除保存的授权
 */
public class ConnectWeiboFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {

	public static ConnectWeiboFragment newInstance() {
		return new ConnectWeiboFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_weibo, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("微博绑定", bar);
		// The back button carries TitleBarView's id btn_top_left, which matches no case in
		// onClick, so it falls to the default branch and goes back.
		bar.setLeftButtonText("返回", this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_tx).setOnClickListener(this);
		// Labels are read from the stored tokens at creation, so a binding saved earlier shows as
		// bound at once.
		showState();
		return mRoot;
	}

	private boolean sinaBound() {
		return !TextUtils.isEmpty(MylySettingInfo.getSinaAccessToken(mContext));
	}

	private boolean txBound() {
		return !TextUtils.isEmpty(MylySettingInfo.getTxAccessToken(mContext));
	}

	private void showState() {
		((TextView) findViewById(R.id.tv_sina_state)).setText(sinaBound() ? "已绑定" : "未绑定");
		((TextView) findViewById(R.id.btn_sina)).setText(sinaBound() ? "解除绑定" : "绑定");
		((TextView) findViewById(R.id.tv_tx_state)).setText(txBound() ? "已绑定" : "未绑定");
		((TextView) findViewById(R.id.btn_tx)).setText(txBound() ? "解除绑定" : "绑定");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sina:
			if (sinaBound()) {
				// Stored values are cleared before showState so the labels switch to unbound.
				MylySettingInfo.setSinaAccessToken(mContext, "");
				MylySettingInfo.setUserSinaID(mContext, "");
				MylySettingInfo.setSinaExpiresID(mContext, 0);
				ShareSDK.getPlatform(mContext, SinaWeibo.NAME).removeAccount();
				showState();
			} else {
				authorize(SinaWeibo.NAME);
			}
			break;
		case R.id.btn_tx:
			if (txBound()) {
				// The Tencent binding also keeps an open id, which is cleared here along with the
				// token, user id and expiry.
				MylySettingInfo.setTxAccessToken(mContext, "");
				MylySettingInfo.setUserTxSID(mContext, "");
				MylySettingInfo.setTxOpenID(mContext, "");
				MylySettingInfo.setTxExpiresID(mContext, 0);
				ShareSDK.getPlatform(mContext, TencentWeibo.NAME).removeAccount();
				showState();
			} else {
				authorize(TencentWeibo.NAME);
			}
			break;
		default:
			FragmentMrg.toBack(this);
			break;
		}
	}

	/**
	 * The result arrives later through onComplete, onError or onCancel; nothing is stored at this
	 * point.
	 */
	private void authorize(String name) {
		Platform platform = ShareSDK.getPlatform(mContext, name);
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Any platform that is not Sina is treated as Tencent, since only these two are authorized
		// from this screen.
		if (SinaWeibo.NAME.equals(platform.getName())) {
			MylySettingInfo.setSinaAccessToken(mContext, platform.getDb().getToken());
			MylySettingInfo.setUserSinaID(mContext, platform.getDb().getUserId());
			MylySettingInfo.setSinaExpiresID(mContext, platform.getDb().getExpiresIn());
		} else {
			MylySettingInfo.setTxAccessToken(mContext, platform.getDb().getToken());
			MylySettingInfo.setUserTxSID(mContext, platform.getDb().getUserId());
			MylySettingInfo.setTxExpiresID(mContext, platform.getDb().getExpiresIn());
		}
		showState();
	}

	/**
	 * A failed or cancelled authorization stores nothing, so the labels stay as they were.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showToast("绑定未成功，请稍后再试");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showToast("已取消绑定");
	}
}
