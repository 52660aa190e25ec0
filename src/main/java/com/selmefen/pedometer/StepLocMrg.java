/*
 * Stores one serialized list of coordinates per date string in the "coords" preferences. addCoord
 * skips a null list and stores nothing if serialization throws. getCoord never returns null: it
 * gives an empty list when the date is missing or the stored text cannot be read back.
 */
package com.selmefen.pedometer;

import android.content.Context;

import com.comvee.cache.SerializUtil;
import com.selmefen.mode.CoordInfo;

import java.util.ArrayList;

/**
 * 位置管理<br>
 * 用来保存位置经纬度
 * 
 */
public class StepLocMrg {
	private final static String TN_NAME = "coords";

	/**
	 * 按日期保存经纬度列表
	 * 
	 */
	public static void addCoord(Context cxt, String time, ArrayList<CoordInfo> infos) {
		if (infos != null) {
			try {
				cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).edit().putString(time, SerializUtil.toString(infos)).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取位置信息，单位为经纬度坐标
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<CoordInfo> getCoord(Context cxt, String time) {
		String obj = cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).getString(time, null);
		ArrayList<CoordInfo> coordList = null;
		if (obj == null) {
			coordList = new ArrayList<CoordInfo>();
		} else {
			try {
				// The stored text must be what addCoord wrote; anything else lands in the catch
				// and yields an empty list.
				coordList = (ArrayList<CoordInfo>) SerializUtil.fromString(obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
				coordList = new ArrayList<CoordInfo>();
			}
		}
		return coordList;
	}

	/**
	 * 清除所有保存的经纬度信息
	 */
	public static final void clear(Context cxt) {
		cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
