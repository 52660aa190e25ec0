/*
 * Stand-in for the org.chenai.util helper library: the helpers the main app calls.
 */
package org.chenai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

public class Util {

	public static boolean SDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** True only the first time it is asked for a key on this device. */
	public static boolean checkFirst(Context context, String key) {
		android.content.SharedPreferences sp = context.getSharedPreferences("chenai_first", Context.MODE_PRIVATE);
		boolean first = sp.getBoolean(key, true);
		if (first) {
			sp.edit().putBoolean(key, false).commit();
		}
		return first;
	}

	/** The installed version code of a package, or 0 when it is not installed. */
	public static int getAppVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void goToSetNetwork(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
