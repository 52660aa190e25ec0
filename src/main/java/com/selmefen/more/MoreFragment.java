/*
 * Screen with three actions: show the app name and version, ask the host activity to check for
 * updates, and log out. onClick casts the host to WojkAndroidActivity, which supplies toUpdate and
 * toLoginFragment.
 */
package com.selmefen.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.user.LoginFragment;
import com.selmefen.util.UserMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 更多：关于（版本）、检查更新、退出登录
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

	public static MoreFragment newInstance() {
		return new MoreFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_more, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("更多", bar);
		bar.setLeftButtonText("返回", this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		findViewById(R.id.btn_update).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		return mRoot;
	}

	@Override
	public void onClick(View v) {
		// Throws ClassCastException if the fragment is hosted by any other activity.
		WojkAndroidActivity act = (WojkAndroidActivity) getActivity();
		switch (v.getId()) {
		case R.id.btn_about:
			try {
				// The version text appears only after About is tapped, as the app name, a space
				// and versionName.
				String version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
				((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + version);
			} catch (PackageManager.NameNotFoundException e) {
				showToast("无法读取版本");
			}
			break;
		case R.id.btn_update:
			act.toUpdate();
			break;
		case R.id.btn_logout:
			// Logout order: mark the user as not a visitor, broadcast USER_LOGOUT locally on
			// ACTION_USER so receivers can react, then switch to the login page.
			UserMrg.setVisitor(mContext, false);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LoginFragment.ACTION_USER).putExtra("action", LoginFragment.USER_LOGOUT));
			act.toLoginFragment();
			break;
		// The back button and any other click return to the previous fragment.
		default:
			FragmentMrg.toBack(this);
			break;
		}
	}
}
