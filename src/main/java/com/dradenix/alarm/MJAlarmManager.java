/*
 * Schedules and cancels one-shot system alarms for a PendingIntent through the platform
 * AlarmManager. It picks the most exact scheduling call the running Android version offers.
 * TriggerType supplies the integer alarm type, and the four-argument setAlarm delegates with
 * isSetClock false.
 */
package com.dradenix.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.dradenix.tool.log.Logger;

/**
 * @Description  闹钟管理类
 */

public class MJAlarmManager {

    public static enum TriggerType {
        /**
         * The values 0 to 3 match AlarmManager's RTC_WAKEUP, RTC, ELAPSED_REALTIME_WAKEUP and
         * ELAPSED_REALTIME. The first two take wall-clock millis, and the last two take millis
         * since boot.
         */
        TRIGGER_TYPE_WAKEUP_CURRENT_TIME_MILLIS(0), TRIGGER_TYPE_CURRENT_TIME_MILLIS(
                1), TRIGGER_TYPE_WAKEUP_BOOT_TIME_MILLIS(2), TRIGGER_TYPE_BOOT_TIME_MILLIS(
                3);

        private TriggerType(int type) {
            this.mType = type;
        }

        private int mType;

        public int getType() {
            return mType;
        }
    }

    public static void setAlarm(Context context, TriggerType type,
            long triggerAtMillis, PendingIntent operation) {
        setAlarm(context, type, triggerAtMillis, operation, false);
    }

    /**
     * 设置单次闹钟
     *
     * @param context
     * @param type
     * @param triggerAtMillis
     * @param operation
     * @param isSetClock
     */
    @SuppressLint("NewApi")
    public static void setAlarm(Context context, TriggerType type,
            long triggerAtMillis, PendingIntent operation, boolean isSetClock) {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // With no alarm service, nothing is scheduled and no error is raised.
        if (manager != null) {
            try {
                int version = Build.VERSION.SDK_INT;
                // The alarm-clock path wins on 5.0 and later and ignores type, treating
                // triggerAtMillis as wall-clock time. For example, isSetClock true on API 23 uses
                // setAlarmClock rather than setExactAndAllowWhileIdle.
                if (isSetClock && (version >= Build.VERSION_CODES.LOLLIPOP)) {
                    manager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, operation), operation);

                } else if (version >= Build.VERSION_CODES.M) {
                    // 6.0版本采用新的api setExactAndAllowWhileIdle来实现定时闹钟
                    manager.setExactAndAllowWhileIdle(type.getType(), triggerAtMillis, operation);
                } else if (version >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, plain set may be batched and delayed, so setExact keeps the
                    // requested time.
                    manager.setExact(type.getType(), triggerAtMillis, operation);
                } else {
                    manager.set(type.getType(), triggerAtMillis, operation);
                }
            } catch (Throwable e) {
                // Any Throwable from scheduling is logged and swallowed, so the caller gets no
                // signal of failure.
                Logger.error("MJAlarmManager", e);
            }
        }
    }

    /**
     * 取消闹钟
     *
     * @param context
     * @param operation
     */
    public static void cancelAlarm(Context context, PendingIntent operation) {
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            // Cancellation matches by PendingIntent, so the caller must pass one equivalent to the
            // one used when scheduling.
            manager.cancel(operation);
        }
    }

}
