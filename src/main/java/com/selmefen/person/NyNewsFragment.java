package com.selmefen.person;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selmefen.news.NewsDetailFragment;
import com.selmefen.ListPageFragment;
import com.selmefen.util.UrlMrg;

/**
 * 收藏的资讯：点击进入资讯正文
 */
public class NyNewsFragment extends ListPageFragment {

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

	@Override
	protected JSONArray getList(JSONObject body) throws Exception {
		return body.getJSONArray("list");
	}

	@Override
	protected String[] getTexts(JSONObject item) throws Exception {
		return new String[] { item.getString("newsTitle"), item.getString("newsSendTime") };
	}

	@Override
	protected void onItemClick(JSONObject item) {
		toFragment(NewsDetailFragment.newInstance(item.optString("newsID")), true);
	}
}
