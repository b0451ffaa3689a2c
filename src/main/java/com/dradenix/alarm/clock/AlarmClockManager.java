/*
 * Stores alarms as rows in a content provider and keeps one system alarm pointed at the soonest
 * enabled one. Every write (add, update, delete, enable) goes through the ContentResolver and then
 * calls refreshAlarms. refreshAlarms asks getNextAlarm for the earliest upcoming enabled row, then
 * schedules or cancels a single broadcast to AlarmClockReceiver. Trigger times come from
 * computeNextCalendar: it moves to tomorrow when the time of day has already passed, then adds the
 * weekday offset from DaysOfWeek. getRemainingTimeText turns a trigger time into a localized
 * countdown string.
 */
package com.dradenix.alarm.clock;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.dradenix.alarm.MJAlarmManager;
import com.dradenix.alarm.R;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>模块名：闹钟的增加，删除，修改管理类</p>
 */
public class AlarmClockManager {

    /**
     * Serves both as the log tag and as the lock object that getAllAlarms synchronizes on.
     */
    private static final String TAG = AlarmClockManager.class.getSimpleName();

    /**
     * 添加一个闹钟
     *
     * @return 新增闹钟的触发时间
     */
    public static long addAlarm(Context context, AlarmClockData data) {
        // Despite its name, this ends up holding the absolute next trigger time in epoch
        // milliseconds, not a difference.
        long timeDiff;
        // Add alarm to db
        ContentValues values = toContentValues(data);
        Uri uri = context.getContentResolver().insert(AlarmColumns.getContentUri(context), values);
        // parseId reads the row id at the end of the returned URI. It is narrowed to int and
        // written back so the caller's object refers to the stored row.
        data.id = (int) ContentUris.parseId(uri);

        // The trigger time is recomputed from hour, minutes and daysOfWeek; the stored data.time
        // is not used here.
        timeDiff = computeTriggerTime(data);
        Logger.debug(TAG, "addAlarmClock");
        // Runs after the insert so the new row takes part in choosing the next scheduled alarm.
        refreshAlarms(context);

        return timeDiff;
    }

    /**
     * 根据id删除指定的闹钟，id为-1时不删除
     */
    public static void deleteAlarm(Context context, int id) {
        // An id of -1 means there is no stored row, so neither the database nor the schedule is
        // touched.
        if (id == -1)
            return;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "";
        // The id appended to the URI selects the single row, so the empty selection adds no
        // further filter.
        contentResolver.delete(ContentUris.withAppendedId(AlarmColumns.getContentUri(context), id), selection, null);
        Logger.debug(TAG, "deleteAlarmClock");
        refreshAlarms(context);
    }


    /**
     * <p> Description: 获取所有的闹钟信息</p>
     *
     * @param context 上下文
     * @return 闹钟信息的list
     */
    public static List<AlarmClockData> getAllAlarms(Context context) {
        // Returns null for a null context, a null cursor or any query failure, and an empty list
        // when the table has no rows. Results are ordered by hour, then minutes, both ascending.
        if (context != null) {
            synchronized (TAG) {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = null;
                try {
                    cursor = resolver.query(AlarmColumns.getContentUri(context), AlarmColumns.QUERY_COLUMNS, null, null, "hour, minutes ASC");
                    if (cursor == null) {
                        return null;
                    }
                    List<AlarmClockData> result = null;
                    result = new ArrayList<AlarmClockData>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        AlarmClockData alarm = new AlarmClockData(cursor);
                        result.add(alarm);
                    }
                    return result;
                } catch (Exception e) {
                    Logger.error("getAllAlarmClocks query failed", e);
                } finally {
                    // The finally block closes the cursor on every path, including the early
                    // return of the list.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }
        } else {
            return null;
        }

    }


    /**
     * 更新闹钟
     *
     * @param context Application context
     * @param data    The alarm to update
     * @return 闹钟的触发时间
     */
    public static long updateAlarm(Context context, AlarmClockData data) {
        ContentValues values = toContentValues(data);
        ContentResolver resolver = context.getContentResolver();
        // Overwrites every column from toContentValues on the row with data.id, then reschedules
        // exactly as addAlarm does.
        resolver.update(ContentUris.withAppendedId(AlarmColumns.getContentUri(context), data.id), values,
                null, null);
        long timeDiff = computeTriggerTime(data);
        Logger.debug(TAG, "setAlarm");
        refreshAlarms(context);
        return timeDiff;
    }


    /**
     * Changes only the enabled column and then reschedules, so turning an alarm off can cancel it
     * or move the system alarm to the next candidate.
     */
    public static void setAlarmEnabled(Context context, int id, boolean enabled) {
        ContentValues values = new ContentValues(1);
        values.put("enabled", enabled ? 1 : 0);
        context.getContentResolver().update(ContentUris.withAppendedId(AlarmColumns.getContentUri(context), id), values, null, null);
        refreshAlarms(context);
    }

    /**
     * Called when the alert has finished playing: schedules the next alarm.
     */
    public static void onAlarmFinished() {
        // Uses the application context because no context is passed in.
        refreshAlarms(AppContext.getContext());
    }

    /**
     * Scans all enabled rows for the smallest trigger time. A row with time 0 gets a freshly
     * computed time (kept in memory only). A row whose stored time is already past is disabled in
     * the database and skipped. Example: at 08:00, a row with time 0 set for 07:30 computes to
     * tomorrow 07:30, while a stored 09:00 today wins. On an exception, the best row found so far
     * is returned.
     */
    public static synchronized AlarmClockData getNextAlarm(Context context) {
        String selection = "enabled=1";

        AlarmClockData alarmdata = null;
        long now = System.currentTimeMillis();
        long alarmtime = Long.MAX_VALUE;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(AlarmColumns.getContentUri(context), AlarmColumns.QUERY_COLUMNS,
                    selection, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    AlarmClockData data = new AlarmClockData(c);
                    //闹钟时间为空时重新计算，已经过期的闹钟跳过
                    if (data.time == 0) {
                        long time = computeTriggerTime(data);
                        data.time = time;
                    } else if (data.time < now) {
                        updateAlarmState(context, data, false);
                        // Inside do-while, continue jumps to the moveToNext() condition, so the
                        // scan goes on to the next row.
                        continue;
                    }
                    if (data.time < alarmtime) {
                        alarmtime = data.time;
                        alarmdata = data;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return alarmdata;
    }

    /**
     * Sets the next enabled alarm with AlarmManager, or cancels it when there is none. The receiver
     * gets the alarm as Parcel bytes in "intent.extra.alarm_raw".
     */
    public static void refreshAlarms(Context context) {
        AlarmClockData alarm = getNextAlarm(context);
        Intent intent = new Intent("com.dradenix.mjweather.ALARM_CLOCK_ALERT").setClass(context, AlarmClockReceiver.class);
        if (alarm != null) {
            // The alarm travels as marshalled Parcel bytes under "intent.extra.alarm_raw", not as
            // a Parcelable extra.
            Parcel out = Parcel.obtain();
            alarm.writeToParcel(out, 0);
            intent.putExtra("intent.extra.alarm_raw", out.marshall());
            out.recycle();
        }
        // Request code 0 and the same action and receiver give the same PendingIntent on every
        // refresh. FLAG_UPDATE_CURRENT replaces its extras, so cancelAlarm and setAlarm act on the
        // previously scheduled one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarm == null) {
            MJAlarmManager.cancelAlarm(context, sender);
        } else {
            MJAlarmManager.setAlarm(context, MJAlarmManager.TriggerType.TRIGGER_TYPE_WAKEUP_CURRENT_TIME_MILLIS, alarm.time, sender, true);
        }
    }

    public static long computeTriggerTime(AlarmClockData data) {
        Calendar c = computeNextCalendar(data.hour, data.minutes, data.daysOfWeek);
        return c.getTimeInMillis();
    }

    /**
     * Example: at 14:30, a request for 09:00 is earlier, so it moves to tomorrow 09:00:00.000. A
     * request for 14:30 also moves, because an equal minute counts as passed. nextAlarmOffset then
     * gives extra days to reach an allowed weekday; only positive values are applied.
     */
    public static Calendar computeNextCalendar(int hour, int minutes, AlarmClockData.DaysOfWeek daysOfWeek) {
        Calendar calendar = Calendar.getInstance();//当前时间
        calendar.setTimeInMillis(System.currentTimeMillis());

        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);

        //如果所选择的时间不晚于当前时间说明要设置的是第二天的闹钟
        if (hour < nowHour || hour == nowHour && minutes <= nowMinute) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int addDays = daysOfWeek.nextAlarmOffset(calendar);
        if (addDays > 0)
            calendar.add(Calendar.DAY_OF_WEEK, addDays);
        return calendar;
    }

    /**
     * 计算闹钟时间与当前时间的差值-->时间描述
     *
     * @param timeInMillis 闹钟时间
     * @return 描述
     */
    public static String getRemainingTimeText(Context context, long timeInMillis) {
        // Integer division truncates every unit. Example: 98,400,000 ms gives 27 hours, then 1640
        // minutes % 60 = 20, then days = 1 and hours = 3.
        long remainingTime = timeInMillis - System.currentTimeMillis();
        long hours = remainingTime / 3600000;
        long minutes = (remainingTime / (60 * 1000)) % 60;
        long days = hours / 24;
        hours = hours % 24;
        Logger.debug(TAG, "hours =" + hours);
        Logger.debug(TAG, "minutes =" + minutes);
        Logger.debug(TAG, "days =" + days);

        StringBuilder sb = new StringBuilder();
        String daystext = days == 0 ? "" : (int) days + context.getString(R.string.day);
        String minutestext = minutes == 0 ? "" : (int) minutes + context.getString(R.string.minute);
        String hourstext = hours == 0 ? "" : (int) hours + context.getString(R.string.hour);

        // With at least one whole day left, only the day count is shown. Otherwise hours and
        // minutes are shown, or the less-than-a-minute text when both are zero.
        if (TextUtils.isEmpty(daystext.trim())) {
            if (TextUtils.isEmpty(hourstext) && TextUtils.isEmpty(minutestext)) {
				/*不足一分钟*/
                sb.append(context.getString(R.string.alarm_remainder_less_than_one_minute));
            } else {
				/*不足一天，显示小时和分钟*/
                sb.append(hourstext).append(minutestext)
                        .append(context.getString(R.string.alarm_remainder_time_tail));
            }
        } else {
			/*如果大于0天，则不显示小时和分钟 就是大于一天后*/
            sb.append(daystext).append(context.getString(R.string.alarm_remainder_time_tail));
        }
        return sb.toString();
    }

    private static ContentValues toContentValues(AlarmClockData data) {
        // These keys must match the provider's column names. The stored alarmtime is taken from
        // data.time as given.
        ContentValues values = new ContentValues(9);
        values.put("enabled", data.enabled ? 1 : 0);
        values.put("hour", data.hour);
        values.put("minutes", data.minutes);
        values.put("alarmtime", data.time);
        values.put("daysofweek", data.daysOfWeek.getBits());
        values.put("vibrate", data.vibrate);
        values.put("message", data.label);
        values.put("alert", data.AlarmAlertActivity);
        values.put("alert_full", data.AlarmAlertFullScreenActivity);
        return values;
    }


    /**
     * Unlike setAlarmEnabled, this does not call refreshAlarms. It runs from inside getNextAlarm,
     * which refreshAlarms itself calls.
     */
    private static void updateAlarmState(Context context, AlarmClockData data, boolean enabled) {
        ContentValues values = new ContentValues(1);
        values.put("enabled", enabled ? 1 : 0);
        context.getContentResolver().update(ContentUris.withAppendedId(AlarmColumns.getContentUri(context), data.id), values, null, null);
    }
}
