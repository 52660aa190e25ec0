/*
 * Uploads the per-day step counts of the last 30 days and remembers which days the server has
 * accepted. checkUpdateData reads each date's flag from the "step_data" preferences and sends
 * every unflagged day with its count in one asynchronous POST. It also records those dates in
 * date. onSuccess with request id 1 hands the reply to parseUpdateData, which flags the sent days
 * when the result code is 1. Any failure reaches the listener as onUpdateFailed.
 */
package com.selmefen.pedometer;

import android.content.Context;

import com.selmefen.http.ComveeHttp;
import com.selmefen.http.ComveePacket;
import com.selmefen.http.OnHttpListener;
import com.selmefen.util.KWUtil;
import com.selmefen.util.UrlMrg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 步数数据管理
 */
public class StepDataMrg implements OnHttpListener {
	private final static String TN_NAME = "step_data";
	/**
	 * Dates sent by checkUpdateData; parseUpdateData reads them back to decide which flags to set.
	 */
	private ArrayList<String> date = new ArrayList<String>();
	private Context mContext;
	private OnUpdateListener mListener;

	public StepDataMrg(Context cxt) {
		mContext = cxt;
	}

	/**
	 * 设置步数更新状态
	 * 
	 * @param cxt
	 * @param time
	 *            日期，形如：2013-05-06
	 * @param type
	 *            1是已更新过，0是还没更新
	 */
	public static void setUpdateType(Context cxt, String time, int type) {
		cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).edit().putInt(time, type).commit();
	}

	/**
	 * 获得更新类型，是否已经更新<br>
	 * 1为已经更新 0为没有更新
	 */
	public static int getUpdateType(Context cxt, String time) {
		// A date never stored reads as 0, so it counts as not uploaded yet.
		return cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).getInt(time, 0);
	}

	public static void clear(Context cxt) {
		cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public void checkUpdateData() {
		try {
			System.out.println("开始检查更新...");
			List<String> dateList = StepMrg.getDateList(mContext);
			int size = dateList.size();
			JSONArray paramStr = new JSONArray();
			JSONArray paramCoord = new JSONArray();
			for (int i = 0; i < size; i++) {
				String time = dateList.get(i);
				int type = getUpdateType(mContext, time);
				if (type == 0) {
					date.add(time);
					JSONObject paramStrObject = new JSONObject();
					paramStrObject.put("date", time);
					paramStrObject.put("theyCount", StepMrg.getStepByDate(mContext, time));
					paramStr.put(paramStrObject);

					JSONObject paramCoordObject = new JSONObject();
					// One coordinate entry is added for each sent day, so both arrays keep the
					// same length and order.
					paramCoordObject.put("value", null);
					paramCoord.put(paramCoordObject);
				}
			}

			ComveeHttp http = new ComveeHttp(mContext, UrlMrg.WALK_MATCH_ADD_DATA);
			http.setPostValueForKey("paramCoord", paramCoord.toString());
			http.setPostValueForKey("paramStr", paramStr.toString());
			// The id 1 given here is the value onSuccess switches on.
			http.setOnHttpListener(1, this);
			http.startAsynchronous();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int what, byte[] data, boolean fromCache) {
		switch (what) {
		case 1:
			parseUpdateData(data, fromCache);
			break;
		}
	}

	private void parseUpdateData(byte[] data, boolean fromCache) {
		try {
			ComveePacket packet = ComveePacket.fromJsonString(data);
			if (packet.getResultCode() == 1) {
				if (mListener != null) {
					mListener.onUpdateSuccess();
				}
				int size = date.size();
				for (int i = 0; i < size; i++) {
					String time = date.get(i);
					// Today's count is still growing, so today keeps flag 0 and is sent again on
					// the next check.
					if (time.equals(KWUtil.getDate())) {
						System.out.println("今天..." + time);
					} else {
						System.out.println("更新数据的日期：" + time);
						setUpdateType(mContext, time, 1);
					}
				}
			} else {
				if (mListener != null) {
					mListener.onUpdateFailed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.onUpdateFailed();
			}
		}
	}

	@Override
	public void onFailed(int what, int errorCode) {
		if (mListener != null) {
			mListener.onUpdateFailed();
		}
	}

	public void setUpdateListener(OnUpdateListener listener) {
		mListener = listener;
	}

	interface OnUpdateListener {
		void onUpdateSuccess();

		void onUpdateFailed();
	}
}
