/*
 * On result code 0 the "body" array holds groups, each with a code and a list of records. Every
 * record is parsed into a HealthRecord tagged with its group code and with year, month-day and
 * hour-minute strings split from its time. Within each group only the latest record per month-day
 * is kept, and the kept records of all groups are appended to one list for onCallBack. Any other
 * result code sends the server message and code to onCallBack instead.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.HealthRecord;
import cn.garrotro.health.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordHistoryAdapter extends BaseDomAdapter {

	public RecordHistoryAdapter(Context cxt) {
		super(cxt, ConfigURLManager.LOAD_CURVE);
	}

	@Override
	protected void onRequestSuccess(int nThreadID, int status, ComveePacket packet)
			throws Exception {
		// Stays null when the body array is empty, but becomes an empty list when groups exist and
		// all of their lists are empty.
		ArrayList<HealthRecord> lstRecord = null;
		int result = packet.getResultCode();
		String msg = packet.getResultMsg();
		if (result == 0) {
			JSONArray paramLog = packet.getJSONArray("body");
			int len = paramLog.length();
			// latest record time per "MM-dd" key
			HashMap<String,String> hashMap = new HashMap<String, String>();
			if (len > 0) {
				lstRecord = new ArrayList<HealthRecord>();
				for (int i = 0; i < len; i++) {
					JSONObject json = paramLog.getJSONObject(i);
					String code = json.optString("code");
					JSONArray array = json.optJSONArray("list");
					int count = array.length();
					if (count > 0) {
						// The per-day map is cleared for each group, so the same day can still
						// appear once in every group.
						hashMap.clear();
						ArrayList<HealthRecord> temp = new ArrayList<HealthRecord>();
						for (int j = 0; j < count; j++) {
									JSONObject jrecord = array
											.optJSONObject(j);
									HealthRecord record = new HealthRecord();
									record.setBloodGlucoseStatus(jrecord
											.optInt("bloodGlucoseStatus"));
									record.setInsertDt(jrecord
											.optString("insertDt"));
									record.setMemberId(jrecord
											.optString("memberId"));
									record.setTime(jrecord
											.optString("time"));
									record.setType(jrecord.optInt("type"));
									record.setValue(jrecord
											.optString("value"));
									record.setParamLogId(jrecord
											.optString("paramLogId"));
									record.setCode(code);
									// Calendar.MONTH is zero-based, so month index 2 becomes "03";
									// hour 9 and minute 5 become "09:05".
									Calendar calendar = TimeUtil.getTimeFromString(record.getTime(), "yyyy-MM-dd HH:mm:ss");
									
									record.setYear(String.format("%d", calendar.get(Calendar.YEAR)));
									record.setMd(String.format("%02d-%02d", calendar.get(Calendar.MONTH)+1,
											calendar.get(Calendar.DAY_OF_MONTH)));
									record.setHm(String.format("%02d:%02d", 
											calendar.get(Calendar.HOUR_OF_DAY),
											calendar.get(Calendar.MINUTE)));
									// keep only the latest record of each day
									if (hashMap.containsKey(record.getMd())) {
										String time = hashMap.get(record.getMd());
										// Both times share the fixed-width "yyyy-MM-dd HH:mm:ss"
										// layout, so string order matches time order. A stored
										// "... 08:00:00" against a new "... 21:30:00" on the same
										// day compares negative, and the new record replaces the
										// stored one. An equal time keeps the first record seen.
										int value = time.compareTo(record.getTime());
										if (value <= -1) {
											hashMap.remove(record.getMd());
											for (int k = 0; k < temp.size(); k++) {
												if (temp.get(k).getMd().equals(record.getMd())) {
													temp.remove(k);
													break;
												}
											}
											// The replacement is appended at the end of temp, so
											// kept records do not always follow input order.
											temp.add(record);
											hashMap.put(record.getMd(), record.getTime());
										}
									} else {
										temp.add(record);
										hashMap.put(record.getMd(), record.getTime());
									}
						}
						if (temp != null && lstRecord != null && temp.size()>0) {
							for (int k = 0; k < temp.size(); k++) {
								lstRecord.add(temp.get(k));
							}
						}
					}
				}
			}
			this.onCallBack(nThreadID, status, lstRecord);
			} else {
				this.onCallBack(nThreadID, status, msg, result);
			}
	}
}
