/*
 * Lists past assessments from ASSESS_LIST by date and level. A tapped row opens its report through
 * AssessFragment.report.
 */
package com.selmefen.assess;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selmefen.ListPageFragment;
import com.selmefen.util.UrlMrg;

/**
 * 我的评估：历次评估的日期与等级，点击查看评估报告
 */
public class AssessListFragment extends ListPageFragment {

	public static AssessListFragment newInstance() {
		return new AssessListFragment();
	}

	@Override
	protected String getTitle() {
		return "我的评估";
	}

	@Override
	protected String getUrl() {
		return UrlMrg.ASSESS_LIST;
	}

	@Override
	protected JSONArray getList(JSONObject body) throws Exception {
		return body.getJSONArray("list");
	}

	@Override
	protected String[] getTexts(JSONObject item) throws Exception {
		return new String[] { item.getString("date"), "健康等级：" + item.getInt("level") };
	}

	@Override
	protected void onItemClick(JSONObject item) {
		// A missing instanceId gives an empty string in the report URL.
		toFragment(AssessFragment.report(mContext, item.optString("instanceId")), true);
	}
}
