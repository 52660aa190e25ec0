/*
 * Plain stand-in for Baidu push (a push service, not rebuilt): it takes the calls; no message ever
 * arrives through it.
 */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
