/*
 * Booking activity with two stages in one layout. It first hosts YYGH_Doctor in the content area
 * with the TaskInfo from the intent. toMethod then hides that area and shows a form with the
 * chosen doctor and the stored name and phone. Submit posts doctor id, name and phone to the order
 * URL. A successful reply sets RESULT_OK, shows the server message and time, and hides submit. The
 * booked flag decides whether back returns to the doctor stage or leaves the activity.
 */
package com.selmefen.order;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmefen.R;
import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveeHttpErrorControl;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.mode.TaskInfo;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.util.UrlMrg;
import com.selmefen.widget.TitleBarView;

/**
 * 预约挂号的步骤：选医生（YYGH_Doctor），再确认预约方式并提交；成功后返回RESULT_OK
 */
public class YYGH_TaskActivity extends FragmentActivity implements View.OnClickListener, OnHttpListener {

	private TaskInfo mTaskInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yygh_task);
		// Null if the "obj" extra is absent.
		mTaskInfo = (TaskInfo) getIntent().getSerializableExtra("obj");
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		bar.setTitle(getIntent().getBooleanExtra("isfromstore", false) ? "预约收藏的医生" : "预约挂号");
		bar.setLeftButtonText("返回", this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// The first stage receives the same TaskInfo object read from the intent.
		TaskFragment step = new YYGH_Doctor();
		step.setTaskInfo(mTaskInfo);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, step).commit();
	}

	/**
	 * 已选好医生：确认姓名、电话后提交预约
	 */
	public void toMethod(TaskInfo info) {
		// Replaces the stored TaskInfo so submit sends this doctor's id.
		mTaskInfo = info;
		findViewById(R.id.content).setVisibility(View.GONE);
		findViewById(R.id.layout_method).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_doctor)).setText(info.hName + " " + info.sName + " " + info.dName);
		((EditText) findViewById(R.id.edt_name)).setText(MylySettingInfo.getUserNichen(this));
		((EditText) findViewById(R.id.edt_phone)).setText(MylySettingInfo.getUserMobile(this));
	}

	@Override
	public void onClick(View v) {
		// Every view other than submit, including the title back button, goes through
		// onBackPressed.
		if (v.getId() != R.id.btn_submit) {
			onBackPressed();
			return;
		}
		ComveeHttp http = new ComveeHttp(getApplicationContext(), UrlMrg.ORDER_SUBMIT);
		// did comes from mTaskInfo as last set by onCreate or toMethod.
		http.setPostValueForKey("docId", mTaskInfo.did);
		http.setPostValueForKey("name", ((EditText) findViewById(R.id.edt_name)).getText().toString().trim());
		http.setPostValueForKey("mobile", ((EditText) findViewById(R.id.edt_phone)).getText().toString().trim());
		http.setOnHttpListener(1, this);
		http.startAsynchronous();
	}

	@Override
	public void onBackPressed() {
		// While the form shows and nothing is booked, back returns to the doctor stage; after a
		// booking it leaves the activity with RESULT_OK set.
		if (findViewById(R.id.layout_method).getVisibility() == View.VISIBLE && !booked) {
			findViewById(R.id.layout_method).setVisibility(View.GONE);
			findViewById(R.id.content).setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/** 预约已成功 */
	private boolean booked;

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if (packet.getResultCode() != 1) {
				ComveeHttpErrorControl.parseError(this, packet);
				return;
			}
			// Set before the views change so a later back press finishes the activity instead of
			// reopening the doctor stage.
			booked = true;
			setResult(RESULT_OK);
			((TextView) findViewById(R.id.tv_result)).setText(packet.getResultMsg() + "\n" + packet.getJSONObject("body").optString("time"));
			// Submit is hidden once booked.
			findViewById(R.id.btn_submit).setVisibility(View.GONE);
		} catch (Exception e) {
			((TextView) findViewById(R.id.tv_result)).setText("预约失败，请重试");
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		// Only a toast; the form stays, so the user can submit again.
		ComveeHttpErrorControl.parseError(this, errorCode);
	}
}
