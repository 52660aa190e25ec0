/*
 * Favourites tab reusing NewsFragment's list parsing, rows and detail navigation. It changes only
 * the URL and the title, and hides its own title bar.
 */
package com.selmefen.person;

import android.view.View;

import com.selmefen.news.NewsFragment;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 收藏的资讯：收藏页中的一个标签，没有自己的标题栏；点击进入资讯正文
 */
public class MyNewsFragment extends NewsFragment {

	public static MyNewsFragment newInstance() {
		return new MyNewsFragment();
	}

	@Override
	protected String getTitle() {
		return "收藏的资讯";
	}

	@Override
	protected void initTitle(TitleBarView bar) {
		// Hides the bar instead of showing a back button.
		bar.setVisibility(View.GONE);
	}

	@Override
	protected String getUrl() {
		return UrlMrg.FAV_NEWS_LIST;
	}
}
