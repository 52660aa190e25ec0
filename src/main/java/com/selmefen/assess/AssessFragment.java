/*
 * A questionnaire run one question at a time. Request 1 fetches the questions and sets index to 0.
 * A choice question is answered by tapping an option, and other types by typed input checked as a
 * date or a number. Each answer is appended to answers and index advances. After the last one,
 * request 2 submits all answers and onResult stores the level and description and opens the
 * report. onSuccess tells the two responses apart by their what id.
 */
package com.selmefen.assess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.WojkAndroidActivity;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.more.WebFragment;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.util.UserMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 健康评估：逐题回答服务器的问题（选择、数值、日期），提交后打开评估报告
 */
public class AssessFragment extends BaseFragment implements OnHttpListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * This stays null until request 1 succeeds. Pressing next before then throws inside onClick's
	 * check, which is caught and shown as a toast.
	 */
	private JSONArray questions;
	/**
	 * The position of the question on screen, which also equals the number of answers collected so
	 * far.
	 */
	private int index;
	/**
	 * One {id, value} object is added per answered question, in question order, and the whole
	 * array is posted as a JSON string.
	 */
	private final JSONArray answers = new JSONArray();

	public static AssessFragment newInstance() {
		return new AssessFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_assess, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("健康评估", bar);
		bar.setLeftButtonText("返回", this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		((ListView) findViewById(R.id.list_view)).setOnItemClickListener(this);
		start();
		return mRoot;
	}

	/** 加载题目 */
	protected void start() {
		showProDialog("加载中,请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.ASSESS_QUESTIONS);
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	/** 提交时的其他参数 */
	protected void setSubmitParams(ComveeHttp http) {
	}

	/** 保存评估结果并打开报告 */
	protected void onResult(JSONObject body) throws Exception {
		// The level is saved both as an int and as a string.
		MylySettingInfo.setLevel(mContext, body.getInt("level"));
		MylySettingInfo.setAssessLevel(mContext, body.getInt("level") + "");
		MylySettingInfo.setAssessDesc(mContext, body.getString("desc"));
		MylySettingInfo.setAssessId(mContext, body.getString("instanceId"));
		((WojkAndroidActivity) getActivity()).toFragmentAfterIndex(report(mContext, body.getString("instanceId")), false);
	}

	/** 登录用户某次评估的报告页 */
	public static WebFragment report(Context cxt, String instanceId) {
		// The query carries the session id, an empty sex, the given instanceId, a fixed key and
		// type 0.
		return WebFragment.newInstance("评估报告", MylySettingInfo.htmlUrl("assessmentUrl", cxt) + "?sessionID="
				+ UserMrg.getSessionId(cxt) + "&sex=&instanceId=" + instanceId + "&key=wjkandroid&type=0");
	}

	private void showQuestion() throws Exception {
		JSONObject q = questions.getJSONObject(index);
		((TextView) findViewById(R.id.tv_progress)).setText((index + 1) + "/" + questions.length());
		((TextView) findViewById(R.id.tv_question)).setText(q.getString("title"));
		// Only choice questions get options. Number and date questions show the input box instead,
		// hinted with yyyy-MM-dd for a date or with the question's unit otherwise.
		boolean choice = "choice".equals(q.getString("type"));
		List<String> options = new ArrayList<String>();
		// choice is part of the loop condition, so options is never read for non-choice questions.
		for (int i = 0; choice && i < q.getJSONArray("options").length(); i++) {
			options.add(q.getJSONArray("options").getJSONObject(i).getString("text"));
		}
		ListView list = (ListView) findViewById(R.id.list_view);
		list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, options));
		list.setVisibility(choice ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_input).setVisibility(choice ? View.GONE : View.VISIBLE);
		EditText input = (EditText) findViewById(R.id.edt_answer);
		// This clears the text left from the previous question.
		input.setText("");
		input.setHint("date".equals(q.getString("type")) ? "yyyy-MM-dd" : q.optString("unit"));
	}

	private void answer(String value) throws Exception {
		answers.put(new JSONObject().put("id", questions.getJSONObject(index).getString("id")).put("value", value));
		// Example: with 5 questions, answering index 4 makes index 5, which is not below 5, so the
		// answers are submitted.
		if (++index < questions.length()) {
			showQuestion();
			return;
		}
		showProDialog("正在提交……");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.ASSESS_SUBMIT);
		http.setPostValueForKey("answers", answers.toString());
		setSubmitParams(http);
		http.setOnHttpListener(2, this);
		http.startAsynchronous();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position indexes the same options array the adapter was built from. The submitted
			// value is the option's value field, not its text.
			answer(questions.getJSONObject(index).getJSONArray("options").getJSONObject(position).getString("value"));
		} catch (Exception e) {
			showToast("答题出错");
		}
	}

	@Override
	public void onClick(View v) {
		// Any click other than next comes from the left title button and goes back.
		if (v.getId() != R.id.btn_next) {
			FragmentMrg.toBack(this);
			return;
		}
		String value = ((EditText) findViewById(R.id.edt_answer)).getText().toString().trim();
		try {
			if ("date".equals(questions.getJSONObject(index).getString("type"))) {
				// Non-lenient parsing rejects an impossible month or day instead of rolling it
				// over.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				format.setLenient(false);
				format.parse(value);
			} else {
				// Every non-date question typed in here must be numeric.
				Double.parseDouble(value);
			}
		} catch (Exception e) {
			// Empty input also fails to parse, so it is told apart here to show the right message.
			showToast(TextUtils.isEmpty(value) ? "请输入答案" : "请输入正确的格式");
			return;
		}
		try {
			answer(value);
		} catch (Exception e) {
			showToast("答题出错");
		}
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		cancelProDialog();
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(getActivity(), packet);
			} else if (what == 1) {
				questions = packet.getJSONObject("body").getJSONArray("list");
				index = 0;
				showQuestion();
			} else {
				onResult(packet.getJSONObject("body"));
			}
		} catch (Exception e) {
			showToast("加载数据失败!");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}
}
