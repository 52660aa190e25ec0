/*
 * Runs the assessment for a visitor without an account. start first shows a gender and age form.
 * The start button checks the form and hands over to AssessFragment's start. setSubmitParams adds
 * gender and age to the submitted answers, and onResult stores the outcome through MylySettingInfo
 * and opens the report page.
 */
package com.selmefen.visitor;

import org.json.JSONObject;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.assess.AssessFragment;
import com.selmefen.http.ComveeHttp;
import com.selmefen.more.WebFragment;
import com.selmefen.util.KWUtil;
import com.selmefen.util.MylySettingInfo;

/**
 * 游客评估：先填性别和年龄，再答同样的题；结果保存在本机
 */
public class VisitorFragment extends AssessFragment {

	private String gender;
	private int age;

	/**
	 * @param type 评估类型（1：健康评估）
	 */
	public static VisitorFragment newInstance(int type) {
		return new VisitorFragment();
	}

	@Override
	protected void start() {
		// The age box is pre-filled with the age saved by the last onResult, so a returning
		// visitor need not retype it.
		findViewById(R.id.layout_visitor).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_start).setOnClickListener(this);
		((EditText) findViewById(R.id.edt_age)).setText(String.valueOf(MylySettingInfo.getAssessAge(mContext)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_start) {
			super.onClick(v);
			return;
		}
		try {
			age = Integer.parseInt(((EditText) findViewById(R.id.edt_age)).getText().toString().trim());
		} catch (NumberFormatException e) {
			// Empty or non-numeric age text shows a toast and leaves the form open without
			// starting.
			showToast("请输入年龄");
			return;
		}
		// Gender is "2" only when the woman option is checked, and "1" otherwise, even if neither
		// option is checked.
		gender = ((RadioButton) findViewById(R.id.rb_woman)).isChecked() ? "2" : "1";
		findViewById(R.id.layout_visitor).setVisibility(View.GONE);
		super.start();
	}

	@Override
	protected void setSubmitParams(ComveeHttp http) {
		http.setPostValueForKey("gender", gender);
		http.setPostValueForKey("age", String.valueOf(age));
	}

	@Override
	protected void onResult(JSONObject body) throws Exception {
		MylySettingInfo.setAssessId(mContext, body.getString("instanceId"));
		MylySettingInfo.setAssessGender(mContext, gender);
		MylySettingInfo.setAssessAge(mContext, age);
		MylySettingInfo.setSaveDate(mContext, KWUtil.getDate());
		MylySettingInfo.setAssessLevel(mContext, body.getInt("level") + "");
		MylySettingInfo.setAssessDesc(mContext, body.getString("desc"));
		// The report's sex parameter is coded the other way round from gender: gender "1" gives
		// sex=0 and gender "2" gives sex=1. sessionID is left empty because a visitor has none.
		String url = MylySettingInfo.htmlUrl("assessmentUrl", mContext) + "?instanceId=" + body.getString("instanceId")
				+ "&sessionID=&key=wjkandroid&sex=" + ("1".equals(gender) ? "0" : "1") + "&type=0";
		((WojkAndroidActivity) getActivity()).toFragmentAfterIndex(WebFragment.newInstance("评估报告", url), false);
	}
}
