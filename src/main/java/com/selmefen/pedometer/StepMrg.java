/*
 * Keeps one step count per day in the "step" preferences under a yyyy-MM-dd key and builds lists
 * of recent dates. Counts are stored multiplied by 99 and divided by 99 on every read, so saving
 * 1234 stores 122166 and reads back 1234. getDateList gives the last 30 days ending today or,
 * given a registration date, only the days since then. A "conf" preference holds an on/off flag
 * that defaults to true.
 */
package com.selmefen.pedometer;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.chenai.util.TimeUtil;

/**
 * 步数管理
 */
public class StepMrg {
	private final static String TN_NAME = "step";

	/**
	 * compareTo on yyyy-MM-dd strings orders dates chronologically.
	 */
	static Comparator<String> comparator = new Comparator<String>() {
		@Override
		public int compare(String s1, String s2) {
			return s1 != s2 ? s1.compareTo(s2) : 0;
		}
	};

	/**
	 * 保存当前步数,根据日期做key值
	 */
	public final static void saveStep(Context cxt, int step) {
		String time = TimeUtil.fomateTime(System.currentTimeMillis(), "yyyy-MM-dd");
		saveStep(cxt, time, step);
	}

	/**
	 * 恢复今天的步数
	 */
	public final static int restoreStep(Context cxt) {
		return getStepByDate(cxt, Calendar.getInstance());
	}

	/**
	 * 获得某一天中的步伐
	 */
	public final static int getStepByDate(Context cxt, Calendar cal) {
		String time = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd");
		// Integer division; a missing date reads as 0.
		return cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).getInt(time, 0) / 99;
	}

	public final static long getStepByDate(Context cxt, String time) {
		return cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).getInt(time, 0) / 99;
	}

	public static List<String> getDateList(Context cxt) {
		Calendar cal = Calendar.getInstance();
		int count = 30;
		ArrayList<String> list = new ArrayList<String>();
		// Starting 30 days back and adding one day before each format yields 29 days ago through
		// today, oldest first.
		cal.add(Calendar.DAY_OF_MONTH, -count);
		for (int i = 1; i < count + 1; i++) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			String today = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd");
			list.add(today);
		}
		return list;
	}

	/**
	 * These statics are overwritten by every getDateList(Context, String) call.
	 */
	private static Date beginDate;
	private static Date endDate;
	private static int day = 0;
	private static int count = 0;
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 得到时间list
	 * 
	 * @param oldUser
	 *            注册日期，形如 yyyy-MM-dd
	 * @throws ParseException
	 */
	public static List<String> getDateList(Context cxt, String oldUser) throws ParseException {
		Calendar cal = Calendar.getInstance();
		// parse throws ParseException when oldUser does not match yyyy-MM-dd.
		beginDate = format.parse(oldUser);
		endDate = format.parse(TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd"));
		// Both dates are parsed at midnight, so dividing the milliseconds by COUNT_TIME
		// (86,400,000) gives whole days.
		day = (int) ((endDate.getTime() - beginDate.getTime()) / COUNT_TIME);
		ArrayList<String> list = new ArrayList<String>();
		if (day >= 30) {// 不少于30天
			count = 30;
			cal.add(Calendar.DAY_OF_MONTH, -count);
			for (int i = 1; i < count + 1; i++) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				String today = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd");
				list.add(today);
			}
		} else if (day > 0) {// 小于30天
			count = day;
			cal.add(Calendar.DAY_OF_MONTH, -count);
			for (int i = 1; i < count + 1; i++) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				String today = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd");
				list.add(today);
			}
		} else {// 同一天
			cal.add(Calendar.DAY_OF_MONTH, 0);
			String today = TimeUtil.fomateTime(cal.getTimeInMillis(), "yyyy-MM-dd");
			list.add(today);
		}
		return list;
	}

	/**
	 * 保存指定时间的步伐
	 */
	public final static void saveStep(Context cxt, String time, int step) {
		cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).edit().putInt(time, step * 99).commit();
	}

	/**
	 * 清除所有数据
	 */
	public final static void clear(Context cxt) {
		cxt.getSharedPreferences(TN_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static final boolean isStepAlive(Context cxt) {
		// The flag reads as true until setStepAlive stores a value.
		return cxt.getSharedPreferences("conf", Context.MODE_PRIVATE).getBoolean("alive", true);
	}

	public static final void setStepAlive(Context cxt, boolean isAlive) {
		cxt.getSharedPreferences("conf", Context.MODE_PRIVATE).edit().putBoolean("alive", isAlive).commit();
	}

	private final static int COUNT_TIME = 1000 * 60 * 60 * 24;
}
