package com.selmefen.person;

import com.selmefen.news.NewsFragment;
import com.selmefen.util.UrlMrg;

/**
 * 收藏的资讯：点击进入资讯正文
 */
public class NyNewsFragment extends NewsFragment {

	public static NyNewsFragment newInstance() {
		return new NyNewsFragment();
	}

	@Override
	protected String getTitle() {
		return "收藏的资讯";
	}

	@Override
	protected String getUrl() {
		return UrlMrg.FAV_NEWS_LIST;
	}
}
