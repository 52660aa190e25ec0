/*
 * Shows the user's latest health data. onCreateView shows a progress dialog and requests the
 * health info URL. onSuccess fills height, weight, BMI and the latest blood sugar record from the
 * reply body.
 */
package com.selmefen.person;

import org.json.JSONObject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 我的健康：服务器上最新的身高、体重、BMI和血糖
 */
public class HealthFragment extends BaseFragment implements View.OnClickListener, OnHttpListener {

	public static HealthFragment newInstance() {
		return new HealthFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_health, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("我的健康", bar);
		bar.setLeftButtonText("返回", this);
		showProDialog("加载中,请稍后...");
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.HEALTH_INFO);
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
		return mRoot;
	}

	private void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		cancelProDialog();
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			// A code other than 1 toasts the server message and leaves the fields as laid out.
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(getActivity(), packet);
				return;
			}
			JSONObject body = packet.getJSONObject("body");
			// A missing key shows "--" with the unit, e.g. "-- cm".
			show(R.id.tv_height, body.optString("height", "--") + " cm");
			show(R.id.tv_weight, body.optString("weight", "--") + " kg");
			show(R.id.tv_bmi, body.optString("bmi", "--"));
			// A missing or non-object sugar shows the no-record text. When it is present, title,
			// value and time are all required, and a missing one ends in the failure toast. E.g.
			// the text reads title, value, "mmol/L", then time.
			JSONObject sugar = body.optJSONObject("sugar");
			show(R.id.tv_sugar, sugar == null ? "暂无记录" : sugar.getString("title") + " " + sugar.getString("value") + " mmol/L  "
					+ sugar.getString("time"));
		} catch (Exception e) {
			showToast("加载数据失败!");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		cancelProDialog();
		// Unreachable server and HTTP errors both go to the shared error toast.
		ComveeHttpErrorControl.parseError(getActivity(), errorCode);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener.
		FragmentMrg.toBack(this);
	}
}
