/*
 * Converts between date strings, Date, Calendar and millisecond times using SimpleDateFormat
 * patterns with the China locale. Each call builds its own formatter.
 */
package cn.garrotro.health.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	public static String getCurrentTime(String pattern) {
		return getStringFromTime(new Date(), pattern);
	}

	public static Calendar getTimeFromString(String time, String pattern) throws ParseException {
		Calendar cal = Calendar.getInstance();
		// Throws ParseException when the text does not match the pattern. The Calendar uses the
		// device's default time zone.
		cal.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
		return cal;
	}

	public static String getStringFromTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatTime(long time, String pattern) {
		return getStringFromTime(new Date(time), pattern);
	}

	/**
	 * @return 毫秒
	 */
	public static long getUTC(String time, String pattern) throws ParseException {
		return getTimeFromString(time, pattern).getTimeInMillis();
	}

	/**
	 * 两个毫秒时间相差的天数
	 */
	public static float getOfferDayReFloat(long time, long base) {
		// Returns fractional days, negative when time is before base, e.g. a 36-hour gap gives
		// 1.5.
		return (time - base) / (24f * 60 * 60 * 1000);
	}
}
