/*
 * Plain stand-in for Baidu push (a push service, not rebuilt): there is no service to restart.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushConstants {

	public static void restartPushService(Context context) {
	}
}
