/*
 * The contract for the host activity. BaseFragment casts its activity to this type to switch
 * pages, and implementations also expose the title bar.
 */
package com.selmefen.common;

import android.support.v4.app.Fragment;

import com.selmefen.widget.TitleBarView;

/**
 * 主界面：页面切换与标题栏
 */
public interface CommonActivity {

	public void toFragment(Fragment frag, boolean canBack);

	public void toFragment(Fragment frag, boolean canBack, boolean anim);

	public TitleBarView getTitleBar();
}
