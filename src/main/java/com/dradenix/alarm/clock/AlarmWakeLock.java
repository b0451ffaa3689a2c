/*
 * Holds one static wake lock. acquire creates it, turning the screen on, only when none is held.
 * release frees it and clears the field, so the next acquire creates a new one.
 */
package com.dradenix.alarm.clock;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the device awake while AlarmClockReceiver starts the alert.
 */
public class AlarmWakeLock {
	private static PowerManager.WakeLock sWakeLock;

	public static void acquire(Context context) {
		if (sWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "AlarmClock");
		sWakeLock.acquire();
	}

	public static void release() {
		if (sWakeLock != null) {
			sWakeLock.release();
			sWakeLock = null;
		}
	}
}
