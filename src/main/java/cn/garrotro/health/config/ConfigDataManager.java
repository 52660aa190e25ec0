/*
 * Static accessors over one private SharedPreferences file whose name is TN. Each getter reads a
 * single key and falls back to a default, and each setter writes that key with commit, which saves
 * synchronously. Getter and setter in a pair must use the same key string, including its spelling.
 * Some defaults are computed at call time from the current date.
 */
package cn.garrotro.health.config;

import android.app.Activity;
import android.content.Context;

import java.util.Calendar;

public class ConfigDataManager {
	/**
	 * Name of the preferences file shared by every accessor below; changing it hides all values
	 * saved before.
	 */
	private static final String TN = "ComveeLooyuData";

	public static int getDBVersion(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getInt(
				"DBVersion", 0);
	}

	public static void setDBVersion(Context cxt, int id) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putInt("DBVersion", id).commit();
	}

	/**
	 * False by default, so a new install shows the welcome screen.
	 */
	public static boolean getWelcome(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getBoolean(
				"welcome", false);
	}

	public static void setWelcome(Context cxt, boolean welcome) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putBoolean("welcome", welcome).commit();
	}

	/**
	 * Defaults to an empty string when no id has been stored.
	 */
	public static String getUserId(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getString(
				"UserId", "");
	}

	public static void setUserId(Context cxt, String UserId) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putString("UserId", UserId).commit();
	}

	public static int getGuide(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getInt(
				"guide", 0);
	}

	public static void setGuide(Context cxt, int guide) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putInt("guide", guide).commit();
	}

	/**
	 * False by default; the activity clears it whenever a different user id arrives.
	 */
	public static boolean getInitialization(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getBoolean(
				"Initialization", false);
	}

	public static void setInitialization(Context cxt, boolean state) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putBoolean("Initialization", state).commit();
	}

	/**
	 * The key is spelled "JudgeDiagonsis"; changing the spelling would lose values already stored
	 * under it. The default is 1.
	 */
	public static int getJudgeDiagnosis(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getInt(
				"JudgeDiagonsis", 1);
	}

	public static void setJudgeDiagnosis(Context cxt, int judgeDiagnosis) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putInt("JudgeDiagonsis", judgeDiagnosis).commit();
	}

	/**
	 * When nothing is stored, the current calendar year is returned, and it is worked out on each
	 * call. The key is spelled "Diagonsis".
	 */
	public static int getDiagnosis(Context cxt) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getInt(
				"Diagonsis", year);
	}

	public static void setDiagnosis(Context cxt, int diagnosis) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putInt("Diagonsis", diagnosis).commit();
	}

	/**
	 * The default is today's date as year-month-day. One is added to the month because
	 * Calendar.MONTH counts from 0, so January's index 0 is formatted as "01".
	 */
	public static String getBirthday(Context cxt) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getString(
				"Birthday", String.format("%d-%02d-%02d", year, month + 1, date));
	}

	public static void setBirthday(Context cxt, String birthday) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putString("Birthday", birthday).commit();
	}

	/**
	 * Defaults to 60 when unset.
	 */
	public static int getWeight(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getInt(
				"Weight", 60);
	}

	public static void setWeight(Context cxt, int weight) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putInt("Weight", weight).commit();
	}

	/**
	 * Defaults to 170 when unset.
	 */
	public static int getHeight(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getInt(
				"Height", 170);
	}

	public static void setHeight(Context cxt, int height) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putInt("Height", height).commit();
	}

	/**
	 * Defaults to 1 when unset.
	 */
	public static int getSex(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getInt(
				"Sex", 1);
	}

	public static void setSex(Context cxt, int sex) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putInt("Sex", sex).commit();
	}

	/**
	 * Defaults to true when unset.
	 */
	public static boolean isTnb(Context cxt) {
		return cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).getBoolean(
				"isTnb", true);
	}

	public static void setTnb(Context cxt, boolean isTnb) {
		cxt.getSharedPreferences(TN, Activity.MODE_PRIVATE).edit()
				.putBoolean("isTnb", isTnb).commit();
	}

}
