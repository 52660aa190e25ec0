/*
 * Login screen. Login posts user name and password to the login URL. A successful reply stores the
 * session through UserMrg, copies the profile fields into MylySettingInfo, broadcasts USER_LOGIN
 * with the session and opens the home page. The visitor button skips the server and opens home as
 * a visitor. setLancher and setShowBack must be set before the view is created. Together they
 * decide what onBackPress does.
 */
package com.selmefen.user;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.util.UserMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 登录：成功后保存用户信息、通知健康模块并进入首页；也可以游客身份进入
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, OnHttpListener {

	/** 健康模块接收登录、退出的广播 */
	public static final String ACTION_USER = "cn.garrotro.miao.USER";
	/**
	 * Values of the "action" extra on ACTION_USER broadcasts; MoreFragment sends USER_LOGOUT.
	 */
	public static final int USER_LOGIN = 0x20003;
	public static final int USER_LOGOUT = 0x20004;

	/**
	 * When true and showBack is false, back asks the activity to exit.
	 */
	private boolean isLancher;
	/**
	 * Adds the title back button and makes back return to the previous page.
	 */
	private boolean showBack;

	public static LoginFragment newInstance() {
		return new LoginFragment();
	}

	/**
	 * @param lancher true：作为应用的第一个页面打开
	 */
	public void setLancher(boolean lancher) {
		isLancher = lancher;
	}

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_login, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("登录", bar);
		if (showBack) {
			bar.setLeftButtonText("返回", this);
		}
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_vistorLogin).setOnClickListener(this);
		((EditText) findViewById(R.id.edt_username)).setText(MylySettingInfo.getUserName(mContext));
		return mRoot;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			FragmentMrg.toBack(this);
			break;
		case R.id.btn_vistorLogin:
			UserMrg.setVisitor(mContext, true);
			((WojkAndroidActivity) getActivity()).toIndexFragment();
			break;
		case R.id.btn_login:
			String name = ((EditText) findViewById(R.id.edt_username)).getText().toString().trim();
			// The password is not trimmed, so spaces count as part of it; the name is trimmed.
			String pwd = ((EditText) findViewById(R.id.edt_pwd)).getText().toString();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
				showToast("请输入用户名和密码");
				break;
			}
			showProDialog("正在登录……");
			ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.LOGIN);
			http.setPostValueForKey("user_name", name);
			http.setPostValueForKey("password", pwd);
			http.setOnHttpListener(1, this);
			http.startAsynchronous();
			break;
		}
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		cancelProDialog();
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			// Any code other than 1 toasts the server message and stays on this page.
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(getActivity(), packet);
				return;
			}
			JSONObject body = packet.getJSONObject("body");
			// The name is read from the field when the reply arrives, not kept from the request.
			String name = ((EditText) findViewById(R.id.edt_username)).getText().toString().trim();
			// getString makes sessionID required; without it the failure toast shows before
			// anything is stored.
			String session = body.getString("sessionID");
			UserMrg.setLogin(mContext, session, name);
			MylySettingInfo.setUserName(mContext, name);
			// Other profile fields use optString, so a missing one is stored as an empty string.
			MylySettingInfo.setUserID(mContext, body.optString("user_id"));
			MylySettingInfo.setUserMobile(mContext, body.optString("mobile"));
			MylySettingInfo.setUserNichen(mContext, body.optString("nickname"));
			MylySettingInfo.setUserPhotoUrl(mContext, body.optString("photo"));
			MylySettingInfo.setUserSex(mContext, body.optString("sex"));
			MylySettingInfo.setUserBornTime(mContext, body.optString("birthday"));
			MylySettingInfo.setUserSimpleIntro(mContext, body.optString("intro"));
			// The session ID travels as the "userid" extra.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_USER).putExtra("action", USER_LOGIN).putExtra("userid", session));
			((WojkAndroidActivity) getActivity()).toIndexFragment();
		} catch (Exception e) {
			showToast("登录失败，请重试");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	@Override
	public boolean onBackPress() {
		// showBack wins over isLancher. The result is true when either flag handled back. If
		// neither is set, it returns false and does nothing here.
		if (showBack) {
			FragmentMrg.toBack(this);
		} else if (isLancher) {
			((WojkAndroidActivity) getActivity()).tryExit();
		}
		return showBack || isLancher;
	}
}
