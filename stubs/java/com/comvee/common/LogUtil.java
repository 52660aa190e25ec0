/*
 * Stand-in for the com.comvee library's LogUtil: logs to the Android log.
 */
package com.comvee.common;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
