package cn.garrotro.health.ui.base;

import android.support.v4.app.Fragment;

/**
 * 通用Activity:切换Fragment、等待框及标题等通用操作。
 *
 */
public interface CommonActivity {
	// 切换Fragment
	public void toFragment(Fragment fragment, boolean isBack);
	// 切换Fragment
	public void toFragment(Fragment fragment, boolean isBack, boolean isInAnimation);
	// 让Activity显示一个等待框。
	public void showProgressDialog(String message);
	// 让Activity取消掉正在显示的等待框。
	public void cancelProgressDialog();
	// 查询是否正在显示等待框
	public boolean isProgressDialogShowing();
	// 设置 Activity 标题
	public void setTitle(CharSequence title);
}
