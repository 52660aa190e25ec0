package com.selmefen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 主应用的页面切换：与健康模块相同，返回键交给主应用的页面
 */
public class FragmentMrg extends cn.garrotro.health.ui.base.FragmentMrg {

	public static boolean onKeyBack(FragmentActivity act) {
		FragmentManager fm = act.getSupportFragmentManager();
		Fragment top = fm.findFragmentById(R.id.content);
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
