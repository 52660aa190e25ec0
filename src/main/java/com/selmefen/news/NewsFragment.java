/*
 * News list built on ListPageFragment. It supplies the title, the list URL, where the item array
 * sits in the body and two texts per row. A tap opens NewsDetailFragment for the item's newsID.
 */
package com.selmefen.news;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selmefen.ListPageFragment;
import com.selmefen.util.UrlMrg;

/**
 * 资讯列表：点击进入资讯正文
 */
public class NewsFragment extends ListPageFragment {

	public static NewsFragment newInstance() {
		return new NewsFragment();
	}

	@Override
	protected String getTitle() {
		return "健康资讯";
	}

	@Override
	protected String getUrl() {
		return UrlMrg.NEWS_LIST;
	}

	@Override
	protected JSONArray getList(JSONObject body) throws Exception {
		return body.getJSONArray("list");
	}

	@Override
	protected String[] getTexts(JSONObject item) throws Exception {
		// Row shows title then send time; either key missing throws.
		return new String[] { item.getString("newsTitle"), item.getString("newsSendTime") };
	}

	@Override
	protected void onItemClick(JSONObject item) {
		// optString gives an empty id instead of throwing when newsID is absent.
		toFragment(NewsDetailFragment.newInstance(item.optString("newsID")), true);
	}
}
