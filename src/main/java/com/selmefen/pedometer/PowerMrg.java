/*
 * Holds one static partial wake lock that keeps the CPU running while the screen is off.
 * releaseWakeLock frees the lock and clears the field, so the next acquire builds a new one.
 */
package com.selmefen.pedometer;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class PowerMrg
{
	private static final String TAG = "chenai";

	public static void acquireWakeLock(Context cxt)
	{
		try
		{
			PowerManager pManager;
			Log.e(TAG, "唤醒CPU");
			if (wakeLock == null)
			{
				pManager = (PowerManager) cxt.getSystemService(Context.POWER_SERVICE);
				wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, cxt.getPackageName());
			} else
			{
				// Wake locks are reference counted by default, so releasing before re-acquiring
				// keeps the count at one; the empty catch absorbs the error release throws when
				// the lock is not held.
				try
				{
					wakeLock.release();
				} catch (Exception e2)
				{
				}
			}
			wakeLock.acquire();
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "问题：唤醒");
		}
	}

	public static void releaseWakeLock()
	{
		if (wakeLock != null && wakeLock.isHeld())
		{
			Log.e(TAG, "熄灭CPU");
			wakeLock.release();
			wakeLock = null;
		}
	}

	public static void openScreen(Context cxt)
	{
		PowerManager.WakeLock w = ((PowerManager) cxt.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		// Acquiring and at once releasing a screen lock with ACQUIRE_CAUSES_WAKEUP only turns the
		// screen on.
		w.acquire();
		w.release();
	}

	private static PowerManager.WakeLock wakeLock;
}
