/*
 * Counts steps from accelerometer readings and reports them to registered StepListener objects.
 * onSensorChanged turns each reading into a vector magnitude, averages readings that arrive within
 * 100 ms, and finds turning points in that signal. A swing between the last minimum and maximum
 * that beats mLimit and fits the previous swing goes to onStep. onStep first judges a batch of
 * swings against a running average band, then reports single steps. Sampling restarts after
 * repeated outliers or a 2 second pause, and onNoMove fires after two minutes without a step.
 */
package com.selmefen.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StepDetector implements SensorEventListener {
	private static float HIGH_SCALE = 2f;
	private static float LOW_SCALE = .35f;

	private long timestamp;

	private float mLimit = 10;
	private float mAvgDiff;
	private int totalStep;

	/**
	 * Each array has six slots, but only index 0 (k = 0) is read or written below.
	 */
	private float mLastValues[] = new float[3 * 2];
	private float mLastDirections[] = new float[3 * 2];
	private float mLastExtremes[][] = { new float[3 * 2], new float[3 * 2] };
	private float mLastDiff[] = new float[3 * 2];
	/**
	 * Extreme type that ended the last counted swing (0 minimum, 1 maximum), or -1 after a
	 * rejected one.
	 */
	private int mLastMatch = -1;

	private ArrayList<StepListener> mStepListeners = new ArrayList<StepListener>();
	private LinkedList<Float> mAvgValues = new LinkedList<Float>();
	private final static long NO_MOVE_DELAY = 120000; // 2分钟的静止延时
	private long mNoMoveTime;
	private boolean isMove;

	/**
	 * Number of swings to collect before a batch is judged: 14 at start and after a pause, 8 after
	 * a failed batch, 3 after repeated outliers.
	 */
	private int sampleCount = 14;
	private LinkedList<Float> samplelist = new LinkedList<Float>();
	private ArrayList<Float> sampleErrorList = new ArrayList<Float>();
	private int mStepCount;
	private long oldTime;
	private int anomalyCount;// 异常步伐
	private long oldTime1;// 判斷相隔时间

	public void setSensitivity(float sensitivity) {
		mLimit = sensitivity;
	}

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	private int checkDir(float cur, float last) {
		// A change of 0.9 or less counts as no direction, so small jitter neither flips the
		// direction nor replaces the stored last value.
		return ((Math.abs(cur - last) > 0.9f) ? ((cur > last) ? 1 : -1) : 0);
	}

	private static final String TAG = "chenai";

	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		synchronized (this) {
			// A gap of more than 2 seconds since the last step ends the walk. Held outlier swings
			// that now fit the band are still counted, then sampling restarts with a batch of 14.
			if (oldTime != 0 && System.currentTimeMillis() - oldTime > 2000) {
				checkSampleOK(sampleErrorList);
				samplelist.clear();
				sampleErrorList.clear();

				Log.e(TAG, "超过2000毫秒");
				sampleCount = 14;

				resetStep();
				oldTime = 0;
			}

			if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
			} else {
				// 数据体
				int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
				if (j == 1) {
					float vSum = 0;
					for (int i = 0; i < 3; i++) {
						final float v = event.values[i];
						vSum += v * v;
					}
					float v = (float) Math.sqrt(vSum);
					// Readings within 100 ms of the last processed one are only buffered; the
					// first later reading is replaced by the mean of the buffer, which does not
					// include that reading itself.
					if (System.currentTimeMillis() - timestamp < 100 && timestamp != 0) {
						mAvgValues.add(v);
						return;
					}
					if (!mAvgValues.isEmpty()) {
						float sumAllValue = 0;
						for (float value : mAvgValues) {
							sumAllValue += value;
						}
						v = sumAllValue / mAvgValues.size();
						mAvgValues.clear();
					}
					timestamp = System.currentTimeMillis();
					int k = 0;
					int direction = checkDir(v, mLastValues[k]);
					// A reversal means mLastValues[k] was a turning point: extType is 0 when the
					// signal now rises (a minimum) and 1 when it falls (a maximum).
					if (direction != 0 && direction == -mLastDirections[k]) {
						// Direction changed
						int extType = (direction > 0 ? 0 : 1); // minimum or
																// maximum?
						mLastExtremes[extType][k] = mLastValues[k];
						float diff = Math.abs(mLastExtremes[extType][k] - mLastExtremes[1 - extType][k]);

						if (diff > mLimit) {
							// This return also skips updating mLastDiff, the stored direction and
							// the no-move check for this reading.
							if (System.currentTimeMillis() - oldTime1 < 200
									&& oldTime1 != 0) {
								return;
							}
							// Example: with a previous swing of 15, a new swing of 12 passes (12 >
							// 10 and 15 > 4), while a new swing of 9 fails. A swing of the
							// opposite type right after a counted one is rejected and resets
							// mLastMatch to -1.
							boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff[k] * 2f / 3f);
							boolean isPreviousLargeEnough = mLastDiff[k] > (diff / 3f);
							boolean isNotContra = (mLastMatch != 1 - extType);
							if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
								oldTime1 = System.currentTimeMillis();
								onStep(v, diff);
								mLastMatch = extType;
							} else {
								mLastMatch = -1;
							}
						}
						mLastDiff[k] = diff;
					}
					if (direction != 0) {
						mLastDirections[k] = direction;
						mLastValues[k] = v;
					}
				}
			}
			// mNoMoveTime moves with every accepted swing, so onNoMove fires on the first reading
			// more than 120000 ms after the last step.
			if (isMove && (System.currentTimeMillis() - mNoMoveTime) > NO_MOVE_DELAY) {
				isMove = false;
				Log.e(TAG, "静止走步");
				for (StepListener stepListener : mStepListeners) {
					stepListener.onNoMove();
				}
			}
		}

	}

	private void onStep(float v, float diff) {
		// Setting oldTime arms the 2 second pause check in onSensorChanged.
		mNoMoveTime = oldTime = System.currentTimeMillis(); // 最近一步的时间，静止从这里算起
		// When mStepCount is below sampleCount it collects samples, when equal it judges the batch,
		// and when above it reports each step at once.
		if (mStepCount > sampleCount) { // 取样结束
			if (!isMove) {
				Log.e(TAG, "开始走步");
				mNoMoveTime = oldTime; // 開始走路，
				isMove = true;
				for (StepListener stepListener : mStepListeners) {
					stepListener.onMove();
				}
			}
			// The band is 0.35 to 2 times mAvgDiff, exclusive; with mAvgDiff at 20 a swing must
			// lie between 7 and 40.
			if (checkValueOK(diff)) {
				Log.d(TAG, "步数值：" + totalStep + "      略过步数：" + (anomalyCount + 1) + "    值：" + v + "   阀值：" + diff + printAvg());
				totalStep++;
				for (StepListener stepListener : mStepListeners) {
					stepListener.onStep(1); // 返回新增的步数
				}
				sampleErrorList.clear();
				anomalyCount = 0;
				if (mAvgDiff != 0) {
					// Each accepted swing makes up half of the new average, so the band follows
					// the current pace.
					mAvgDiff = (mAvgDiff + diff) / 2F; // 阀值取平均
				} else {
					mAvgDiff = diff;
				}
			} else {
				anomalyCount++;
				sampleErrorList.add(diff);
				Log.e(TAG, "步数值：" + totalStep + "    值：" + v + "   阀值：" + diff + printAvg());
				// After 7 outliers in a row, sampling restarts with a short batch of 3.
				if (anomalyCount > 6) { // 异常判断次数
					anomalyCount = 0;
					sampleCount = 3;
					Log.d(TAG, "====重新采样====");
					resetStep();
				}
			}
		} else if (mStepCount < sampleCount) {
			// 取样阶段
			if (mAvgDiff != 0) {
				mAvgDiff = (mAvgDiff + diff) / 2F; // 阀值取平均
			} else {
				mAvgDiff = diff;
			}
			// The average is updated before this test, so right after a reset the first positive
			// swing sets mAvgDiff to itself and always passes.
			if (!checkValueOK(diff)) {
				Log.e(TAG, "不符合条件");
				return;
			}
			mStepCount++;
			samplelist.add(diff);// 储存可疑步伐的数值，以便采样结束后作判断
			Log.d(TAG, "步数值：" + totalStep + "      略过步数：" + mStepCount + "    值：" + v + "   阀值：" + diff + printAvg());
		} else {
			// This swing makes mStepCount equal to sampleCount + 1, so later calls take the
			// reporting branch unless the batch fails.
			mStepCount++;
			samplelist.add(diff);// 储存可疑步伐的数值，以便采样结束后作判断
			// Swings that fit the current band are reported as one block of steps, and held
			// outlier swings are flushed the same way.
			int tempStep = checkSampleOK(samplelist);
			checkSampleOK(sampleErrorList);
			samplelist.clear();
			sampleErrorList.clear();
			// Integer division: with a batch of 14, mStepCount is 15 and at least 7 swings must
			// pass.
			if (tempStep < mStepCount / 2) {// 不及格
				Log.d(TAG, "====重新采样====");
				sampleCount = 8;
				resetStep();
			}
		}
	}

	private int checkSampleOK(List<Float> samplelist) { // 采样成功，然后走步
		// Counts the values inside the current band, empties the given list, adds the count to
		// totalStep and notifies listeners only when the count is not zero.
		int tempStep = 0; // 采样成功的步数
		for (float i : samplelist) {
			if (checkValueOK(i)) {
				tempStep++;
			}
		}
		samplelist.clear();
		Log.e(TAG, "加上" + tempStep + "步");
		totalStep += tempStep;
		if (tempStep != 0) {
			for (StepListener stepListener : mStepListeners) {
				stepListener.onStep(tempStep); // 返回新增的步数
			}
		}
		return tempStep;
	}

	private String printAvg() {
		return "(" + mAvgDiff * LOW_SCALE + "      " + mAvgDiff * HIGH_SCALE + ")";
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private boolean checkValueOK(float value) { // 判断此值是否正常
		if (value > mAvgDiff * LOW_SCALE && value < mAvgDiff * HIGH_SCALE) {
			// 通过
			return true;
		} else {
			return false;
		}
	}

	private void resetStep() {
		// Clearing mAvgDiff lets the next sampled swing set a fresh band; totalStep is kept.
		mAvgDiff = 0;
		mStepCount = 0;
	}
}
