/*
 * Replaces the shown page with a fragment transaction, keeps or clears the back stack, and on the
 * back key asks the top BaseFragment before popping.
 */
package cn.garrotro.health.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.garrotro.health.R;

/**
 * Fragment切换管理：所有页面显示在R.id.content中
 */
public class FragmentMrg {

	/**
	 * @param isBack true：加入返回栈，可返回上一页；false：清空返回栈，作为新的首页
	 * @param anim 是否使用进入动画
	 */
	public static void toFragment(FragmentActivity act, Fragment frag, boolean isBack, boolean anim) {
		toFragment(act, frag, isBack, anim, R.id.content);
	}

	/**
	 * @param container 显示页面的容器
	 */
	protected static void toFragment(FragmentActivity act, Fragment frag, boolean isBack, boolean anim, int container) {
		FragmentManager fm = act.getSupportFragmentManager();
		if (!isBack) {
			// Popping every entry is queued ahead of the new transaction, so the new page ends up
			// alone with an empty stack.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction tran = fm.beginTransaction();
		if (anim) {
			// Set before replace so that the animations apply to it: enter, exit, then the
			// pop-enter and pop-exit used when going back.
			tran.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
		}
		tran.replace(container, frag);
		if (isBack) {
			tran.addToBackStack(null);
		}
		// Does not throw after the activity has saved its state, but such a change can be lost if
		// the activity is recreated.
		tran.commitAllowingStateLoss();
	}

	/**
	 * 返回上一页；没有上一页时关闭页面
	 */
	public static void toBack(Fragment frag) {
		FragmentActivity act = frag.getActivity();
		if (act == null) {
			return;
		}
		if (act.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			act.getSupportFragmentManager().popBackStack();
		} else {
			act.finish();
		}
	}

	/**
	 * 返回键：先交给当前页面处理，页面未处理也未跳转时返回上一页
	 * 
	 * @return false：没有可返回的页面
	 */
	public static boolean onKeyBack(FragmentActivity act) {
		FragmentManager fm = act.getSupportFragmentManager();
		Fragment top = fm.findFragmentById(R.id.content);
		// Back is also consumed when the page queued a transaction, for example by calling
		// toFragment from onBackPress while returning false.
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
