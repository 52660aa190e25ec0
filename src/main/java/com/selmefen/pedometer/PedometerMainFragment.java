/*
 * Pedometer screen. onCreateView restores today's count, sums the earlier stored days into week
 * and month totals, resumes counting if it was left on, and may start a step data upload. Counting
 * registers a StepDetector on the accelerometer and holds a wake lock. Each onStep adds to mSteps,
 * saves it and redraws, while onMove and onNoMove take and release the lock. A null mDetector
 * means counting is off.
 */
package com.selmefen.pedometer;

import java.util.List;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.util.MylySettingInfo;
import com.selmefen.widget.TitleBarView;

/**
 * 计步器：计步时监听加速度传感器，今天的步数、距离、热量，本周与本月的步数；上传未上传的日子
 */
public class PedometerMainFragment extends BaseFragment implements View.OnClickListener, StepListener,
		StepDataMrg.OnUpdateListener {

	/** 每步的距离（公里）与热量（千卡） */
	private static final double KM_PER_STEP = 0.0006, KCAL_PER_STEP = 0.04;

	/**
	 * Non-null exactly while this fragment listens to the accelerometer; showSteps and onClick
	 * read it as the counting state.
	 */
	private StepDetector mDetector;
	/**
	 * Today's steps, restored from StepMrg and saved after every step event.
	 */
	private int mSteps;
	/** 本周、本月中今天以前的步数 */
	private long mPastWeek, mPastMonth;

	public static PedometerMainFragment newInstance() {
		return new PedometerMainFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_pedometer_main, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("计步器", bar);
		bar.setLeftButtonText("返回", this);
		findViewById(R.id.btn_step_control).setOnClickListener(this);
		mSteps = StepMrg.restoreStep(mContext);
		List<String> days = StepMrg.getDateList(mContext); // 30天，最后一天是今天
		// Stops before the last entry so today's saved count is not added twice. E.g. with 30
		// days, indexes 0 to 28 go into the month, and only 23 to 28 go into the week: the six
		// days before today.
		for (int i = 0; i < days.size() - 1; i++) {
			long steps = StepMrg.getStepByDate(mContext, days.get(i));
			mPastMonth += steps;
			mPastWeek += i >= days.size() - 7 ? steps : 0;
		}
		// The alive flag is persisted, so counting resumes when the screen is created again.
		if (StepMrg.isStepAlive(mContext)) {
			startCount();
		}
		showSteps();
		// Upload runs only while the update-walk setting is on; onUpdateSuccess turns it off.
		if (MylySettingInfo.isUpdateWalk(mContext)) {
			StepDataMrg data = new StepDataMrg(getApplicationContext());
			data.setUpdateListener(this);
			data.checkUpdateData();
		}
		return mRoot;
	}

	private SensorManager sensors() {
		return (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	}

	private void startCount() {
		mDetector = new StepDetector();
		mDetector.addStepListener(this);
		// SENSOR_DELAY_GAME samples faster than the normal delay.
		sensors().registerListener(mDetector, sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		PowerMrg.acquireWakeLock(mContext);
		// Persisting the flag lets onCreateView resume counting later.
		StepMrg.setStepAlive(mContext, true);
	}

	private void stopCount() {
		// The null check makes a second stop do nothing; the alive flag is left to the caller.
		if (mDetector != null) {
			sensors().unregisterListener(mDetector);
			mDetector = null;
			PowerMrg.releaseWakeLock();
		}
	}

	/**
	 * Distance and calories are linear in today's steps, e.g. 5000 steps show 3.00 km and 200.0
	 * kcal. Week and month add today's count to the past totals.
	 */
	private void showSteps() {
		((TextView) findViewById(R.id.tv_value_Step)).setText(String.valueOf(mSteps));
		((TextView) findViewById(R.id.tv_value_distance)).setText(String.format("%.2f", mSteps * KM_PER_STEP));
		((TextView) findViewById(R.id.tv_value_calories)).setText(String.format("%.1f", mSteps * KCAL_PER_STEP));
		((TextView) findViewById(R.id.tv_week_step)).setText(String.valueOf(mPastWeek + mSteps));
		((TextView) findViewById(R.id.tv_month_step)).setText(String.valueOf(mPastMonth + mSteps));
		((TextView) findViewById(R.id.btn_step_control)).setText(mDetector == null ? "开始计步" : "停止计步");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_step_control) {
			FragmentMrg.toBack(this);
		} else if (mDetector == null) {
			startCount();
			showSteps();
		} else {
			stopCount();
			// Only a user stop clears the alive flag.
			StepMrg.setStepAlive(mContext, false);
			showSteps();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the sensor and the wake lock but leaves the flag set, so counting resumes on the
		// next visit.
		stopCount();
	}

	@Override
	public void onStep(int count) {
		// Adds the reported count; every step event also writes the new total to storage.
		mSteps += count;
		StepMrg.saveStep(mContext, mSteps);
		showSteps();
	}

	@Override
	public void onMove() {
		// The wake lock follows movement: taken while moving, released when still.
		PowerMrg.acquireWakeLock(mContext);
	}

	@Override
	public void onNoMove() {
		PowerMrg.releaseWakeLock();
	}

	@Override
	public void onUpdateSuccess() {
		MylySettingInfo.setUpdateWalk(mContext, false);
	}

	@Override
	public void onUpdateFailed() {
		// The setting stays on after a failure, so the next opening retries.
		showToast("步数上传失败，下次再试");
	}
}
