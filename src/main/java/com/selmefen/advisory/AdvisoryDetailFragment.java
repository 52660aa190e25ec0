/*
 * Shows one question and its answers as a list. The question object itself becomes the first row
 * and each reply follows.
 */
package com.selmefen.advisory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selmefen.ListPageFragment;
import com.selmefen.http.ComveeHttp;
import com.selmefen.util.UrlMrg;

/**
 * 问题详情：第一行是问题，其后是医生的回答
 */
public class AdvisoryDetailFragment extends ListPageFragment {

	/**
	 * This must be set through setQuestionId before the view is created, because onCreateView
	 * starts the load that posts it.
	 */
	private String questionId;

	public static AdvisoryDetailFragment newInstance() {
		return new AdvisoryDetailFragment();
	}

	public void setQuestionId(String id) {
		questionId = id;
	}

	@Override
	protected String getTitle() {
		return "问题详情";
	}

	@Override
	protected String getUrl() {
		return UrlMrg.ADV_DETAIL;
	}

	@Override
	protected void setParams(ComveeHttp http) {
		http.setPostValueForKey("questionId", questionId);
	}

	@Override
	protected JSONArray getList(JSONObject body) throws Exception {
		// The body goes first, so the question is always row 0.
		JSONArray rows = new JSONArray().put(body);
		JSONArray replies = body.getJSONArray("replies");
		for (int i = 0; i < replies.length(); i++) {
			rows.put(replies.getJSONObject(i));
		}
		return rows;
	}

	@Override
	protected String[] getTexts(JSONObject item) throws Exception {
		// Only the question object carries a replies key. Every other row is formatted as a reply
		// with its doctor and time.
		if (item.has("replies")) {
			return new String[] { item.getString("questionInfo"), item.getString("nickName") + "   " + item.getString("askTime") };
		}
		return new String[] { item.getString("content"), item.getString("doctorName") + "   " + item.getString("replyTime") };
	}

}
