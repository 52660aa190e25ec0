/*
 * Static helpers for today's date and the current time as text, whole-day differences between
 * yyyy-MM-dd strings, a connectivity check, and saving a bitmap as PNG under
 * ParamsConfig.strImgPath1. Each call builds a new SimpleDateFormat, so no formatter is shared
 * between calls.
 */
package com.selmefen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 日期、网络与图片工具
 */
public class KWUtil {

	/** 今天，yyyy-MM-dd */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 两个日期（yyyy-MM-dd）相差的天数a-b；无法识别的日期（如默认的"0"）按1970-01-01算
	 */
	public static long getQuot(String a, String b) {
		// The millisecond gap is divided by one day and rounded, so a day one hour short, as
		// across a daylight-saving change, still counts as 1: 23/24 ≈ 0.96 rounds to 1.
		return Math.round((parse(a) - parse(b)) / (24.0 * 3600 * 1000));
	}

	private static long parse(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
		} catch (ParseException e) {
			// Unparseable text becomes epoch 0, so comparing it with a real date yields a large
			// day count rather than an exception.
			return 0;
		}
	}

	public static boolean networkIsAvailable(Context cxt) {
		NetworkInfo info = ((ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 图片存为ParamsConfig.strImgPath1下的name.png
	 * 
	 * @return 文件路径；保存失败时为null
	 */
	public static String saveMyBitmap(String name, Bitmap bitmap) {
		File file = new File(ParamsConfig.strImgPath1, name + ".png");
		// Creates the photo directory on first use; an existing file of the same name is
		// overwritten.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			// Any failure to open, write or close the file, including a null bitmap, gives null
			// instead of a path.
			return null;
		}
	}
}
