/*
 * Lists recently answered questions from ADV_LIST. The title bar's right button opens the ask
 * page, and a tapped row opens its detail page.
 */
package com.selmefen.advisory;

import org.json.JSONArray;
import org.json.JSONObject;

import android.view.View;

import com.selmefen.ListPageFragment;
import com.selmefen.R;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 咨询：医生最近回答的问题；可以提问
 */
public class AdvisoryFragment extends ListPageFragment {

	public static AdvisoryFragment newInstance() {
		return new AdvisoryFragment();
	}

	@Override
	protected String getTitle() {
		return "咨询";
	}

	@Override
	protected String getUrl() {
		return UrlMrg.ADV_LIST;
	}

	@Override
	protected void initTitle(TitleBarView bar) {
		bar.setRightButtonText("提问", this);
	}

	@Override
	public void onClick(View v) {
		// The right button opens AskFragment. Every other click falls to the base class, which
		// goes back.
		if (v.getId() == R.id.btn_top_right) {
			toFragment(AskFragment.newInstance(), true);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected JSONArray getList(JSONObject body) throws Exception {
		return body.getJSONArray("list");
	}

	@Override
	protected String[] getTexts(JSONObject item) throws Exception {
		// Example: replyNum 3 gives 回答3个 followed by the ask time.
		return new String[] { item.getString("questionInfo"), "回答" + item.getInt("replyNum") + "个   " + item.getString("askTime") };
	}

	@Override
	protected void onItemClick(JSONObject item) {
		AdvisoryDetailFragment detail = AdvisoryDetailFragment.newInstance();
		// optString yields an empty string when questionId is missing, so the detail page still
		// opens.
		detail.setQuestionId(item.optString("questionId"));
		toFragment(detail, true);
	}
}
