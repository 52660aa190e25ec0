/*
 * Places pages in the main layout's R.id.frame_center container through the inherited toFragment
 * overload. It also decides how the back key acts on the page shown there.
 */
package com.selmefen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 主应用的页面切换：与健康模块相同，页面显示在main布局的R.id.frame_center中，返回键交给主应用的页面
 */
public class FragmentMrg extends cn.garrotro.health.ui.base.FragmentMrg {

	public static void toFragment(FragmentActivity act, Fragment frag, boolean isBack, boolean anim) {
		toFragment(act, frag, isBack, anim, R.id.frame_center);
	}

	public static boolean onKeyBack(FragmentActivity act) {
		FragmentManager fm = act.getSupportFragmentManager();
		Fragment top = fm.findFragmentById(R.id.frame_center);
		// The top page's own onBackPress is asked first. If it declines, running pending
		// transactions counts as handled. Otherwise one back-stack entry is popped, and false is
		// returned only when the stack is empty.
		if (top instanceof BaseFragment && (((BaseFragment) top).onBackPress() || fm.executePendingTransactions())) {
			return true;
		}
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}
		return false;
	}
}
