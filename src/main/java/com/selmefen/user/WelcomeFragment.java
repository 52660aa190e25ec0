/*
 * Shows the welcome layout and, after a 1500 ms delay, routes to the home screen or to login,
 * depending on the user state that UserMrg stores.
 */
package com.selmefen.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmefen.BaseFragment;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.util.UserMrg;

/**
 * 欢迎页：已登录或已选择游客时进入首页，否则进入登录
 */
public class WelcomeFragment extends BaseFragment {

	private final Handler mHandler = new Handler();

	public static WelcomeFragment newInstance() {
		return new WelcomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_welcome, container, false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WojkAndroidActivity act = (WojkAndroidActivity) getActivity();
				// The user may leave or pause the page during the delay, and without this check
				// the task would navigate anyway or cast a null activity.
				if (act == null || !isResumed()) {
					return;
				}
				// Entering as a visitor removes the session id, so the visitor flag is tested on
				// its own; only when both are empty does the user go to login.
				if (!TextUtils.isEmpty(UserMrg.getSessionId(act)) || UserMrg.isVisitor(act)) {
					act.toIndexFragment();
				} else {
					act.toLoginFragment();
				}
			}
		}, 1500);
		return mRoot;
	}
}
