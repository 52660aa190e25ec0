/*
 * A base for pages that keeps the root view a subclass inflates and the context captured on
 * attach. findViewById looks inside mRoot, and navigation casts the host activity to
 * CommonActivity. At most one progress dialog is kept, and showing a new one first closes the old.
 */
package com.selmefen;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.garrotro.health.widget.DialogCustomProgress;

import com.selmefen.common.CommonActivity;
import com.selmefen.widget.TitleBarView;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 页面基类：子类在onCreateView中设置mRoot
 */
public class BaseFragment extends Fragment {

	protected View mRoot;
	protected Context mContext;
	private DialogCustomProgress mProDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * This only works after a subclass has assigned mRoot in onCreateView; before that mRoot is
	 * null.
	 */
	public View findViewById(int id) {
		return mRoot.findViewById(id);
	}

	public Context getContext() {
		return getActivity();
	}

	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	/**
	 * When the page is detached, getActivity is null and no toast is shown.
	 */
	public void showToast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProDialog(String msg) {
		// Closing the previous dialog first keeps at most one open.
		cancelProDialog();
		mProDialog = DialogCustomProgress.createDialog(getActivity()).setMessage(msg);
		mProDialog.show();
	}

	public void cancelProDialog() {
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
		mProDialog = null;
	}

	/**
	 * The host activity must implement CommonActivity, or this cast throws ClassCastException.
	 */
	public void toFragment(Fragment frag, boolean canBack) {
		((CommonActivity) getActivity()).toFragment(frag, canBack);
	}

	public void setTitle(String title, TitleBarView bar) {
		bar.setTitle(title);
	}

	/**
	 * 收起侧边菜单，只显示当前页面
	 */
	public void setMenuNone() {
		if (getActivity() instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) getActivity()).getSlidingMenu().showContent();
		}
	}

	/**
	 * 返回键
	 * 
	 * @return true：已处理
	 */
	public boolean onBackPress() {
		// Returning false means not handled, so FragmentMrg.onKeyBack goes on to the back stack.
		return false;
	}
}
