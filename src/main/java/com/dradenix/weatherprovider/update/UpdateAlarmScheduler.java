/*
 * Schedules the background weather refresh alarm inside a daily update window and recomputes it
 * whenever the window, the interval or the auto-update flag changes. The public setters store the
 * new value in SettingPrefer and then call scheduleNextUpdate, but only while auto update is
 * enabled. scheduleNextUpdate picks the next trigger time from the window and the interval in
 * hours. Inside the window it may also use the last update time of the current area's cached
 * weather, and it passes the result to scheduleAlarm. Every alarm targets WeatherUpdateService
 * with request code 0, the same PendingIntent that cancelAlarm builds to remove it.
 */
package com.dradenix.weatherprovider.update;

import android.app.PendingIntent;
import android.content.Intent;

import com.dradenix.alarm.MJAlarmManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.weatherprovider.Service.WeatherUpdateService;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class UpdateAlarmScheduler {

    private static String TAG = UpdateAlarmScheduler.class.getSimpleName();

    /**
     * The new start is checked against the stored end before anything is saved, so a rejected call
     * leaves the settings and the alarm unchanged; setUpdateWindowEnd does the same against the
     * stored start.
     */
    public static void setUpdateWindowStart(int hour, int minute) {
        String nextTime = formatTime(hour, minute);
        String oldTime = SettingPrefer.getInstance().getEndUpdateTime();

        if (nextTime.equals(oldTime)) {
            throw new IllegalArgumentException("start time is equal to the end time!");
        }
        SettingPrefer.getInstance().setStartUpdateTime(nextTime);
        rescheduleIfEnabled(nextTime, oldTime);
    }

    public static void setUpdateWindowEnd(int hour, int minute) {
        String startTime = SettingPrefer.getInstance().getStartUpdateTime();
        String nextTime = formatTime(hour, minute);

        if (startTime.equals(nextTime)) {
            throw new IllegalArgumentException("start time is equal to the end time!");
        }
        SettingPrefer.getInstance().setEndUpdateTime(nextTime);
        rescheduleIfEnabled(startTime, nextTime);
    }

    private static void rescheduleIfEnabled(String startTime, String endTime) {
        if (SettingPrefer.getInstance().isAutoUpdateEnabled()) {
            scheduleNextUpdate(startTime, endTime);
        }
    }

    /**
     * The flag is saved first because rescheduleUpdate reads it back and does nothing while it is
     * off.
     */
    public static void setAutoUpdateEnabled(boolean enabled) {
        SettingPrefer.getInstance().setAutoUpdate(enabled);
        if (enabled) {
            rescheduleUpdate();
        } else {
            cancelAlarm();
        }
    }

    public static void setUpdateInterval(float hour) {
        SettingPrefer.getInstance().setUpdateInterval(hour);
        rescheduleUpdate();
    }

    /**
     * Pads each part to two digits, e.g. 7 and 5 give "07:05", which matches the HH:mm part that
     * parseTimeToday parses.
     */
    private static String formatTime(int hour, int minute) {
        return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
    }

    public static void rescheduleUpdate() {
        if (SettingPrefer.getInstance().isAutoUpdateEnabled()) {
            scheduleNextUpdate(SettingPrefer.getInstance().getStartUpdateTime(), SettingPrefer.getInstance().getEndUpdateTime());
        }
    }

    /**
     * Copies the window and interval from SettingPrefer into ProcessPrefer before rescheduling, so
     * both stores hold the same values.
     */
    public static void resetUpdateSettings() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        processPrefer.setStartUpdateTime(SettingPrefer.getInstance().getStartUpdateTime());
        processPrefer.setEndUpdateTime(SettingPrefer.getInstance().getEndUpdateTime());
        processPrefer.setUpdateInterval(SettingPrefer.getInstance().getUpdateInterval());
        UpdateAlarmScheduler.rescheduleUpdate();
    }

    private static void scheduleNextUpdate(final String start, final String end) {

        final Date now = new Date();
        Date startTime = parseTimeToday(start);
        Date endTime = parseTimeToday(end);

        // The interval is stored in hours and may be fractional, e.g. 0.5 gives 1,800,000 ms.
        final long millisInterval = (long) (SettingPrefer.getInstance().getUpdateInterval() * 3600 * 1000);

        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "setNextUpdateTime startTime = " + start + ", endTime = " + end + ", interval = " + SettingPrefer.getInstance().getUpdateInterval());
            }
        });

        // Starts as now; if start and end parse to the same instant, neither branch below applies
        // and the alarm is set for the current time.
        long timeInMillis = now.getTime();

        // Same-day window, e.g. 07:00–22:00 with a 2 h interval: at 06:00 the alarm is today
        // 07:00, and at 22:30 it is tomorrow 07:00. At 21:00 the candidate 23:00 passes the end,
        // so it becomes tomorrow 07:00. At 10:00 the candidate 12:00 goes to
        // getNextUpdateFromLastWeather.
        if (startTime.before(endTime)) {// 开始时间在结束时间之前
            Logger.debug(TAG, "start before end");
            if (now.before(startTime)) {// 开始时间在结束时间之前，还在开始时间之前，直接返回开始时间即可
                Logger.debug(TAG, "start before end and now before start");
                timeInMillis = startTime.getTime();
            } else if (now.after(endTime) || now.equals(endTime)) {// 开始时间在结束时间之前，现在已经超过了结束时间
                Logger.debug(TAG, "start before end and now after end");
                timeInMillis = getNextDayTimeMillis(startTime);
            } else {// 开始时间在结束时间之前，又在更新范围内
                timeInMillis += millisInterval;
                Date nextDate = new Date(timeInMillis);
                if (nextDate.after(endTime)) {// 如果设置时间间隔后又超过了结束时间，那么就设置为明天的开始时间
                    Logger.debug(TAG, "start before end and in update time, but add interval after end");
                    timeInMillis = getNextDayTimeMillis(startTime);
                } else {
                    timeInMillis = getNextUpdateFromLastWeather(now, millisInterval, timeInMillis);
                }
            }
        } else if (startTime.after(endTime)) {// 开始时间在结束时间之后
            // Here the window crosses midnight, for example 22:00 to 06:00. Now plus the interval
            // is limited by the end time of the current window, today's end if now is before it.
            Logger.debug(TAG, "start after end");
            // Example for 22:00–06:00 with a 2 h interval: at 12:00 the alarm is today 22:00. At
            // 05:00 the candidate 07:00 passes today's 06:00 end, so it becomes today 22:00. At
            // 23:00 the candidate 01:00 is before tomorrow's 06:00 end and goes to
            // getNextUpdateFromLastWeather.
            if ((now.after(endTime) || now.equals(endTime)) && now.before(startTime)) {// 不在更新范围内
                Logger.debug(TAG, "start after end and outside update time");
                timeInMillis = startTime.getTime();// 设置为开始时间
            } else {// 在更新范围内
                Logger.debug(TAG, "start after end and in update time");
                timeInMillis += millisInterval;
                long windowEnd = now.before(endTime) ? endTime.getTime() : getNextDayTimeMillis(endTime);
                if (timeInMillis > windowEnd) {
                    Logger.debug(TAG, "start after end and in update time, but add interval after end");
                    timeInMillis = now.before(endTime) ? startTime.getTime() : getNextDayTimeMillis(startTime);
                } else {
                    timeInMillis = getNextUpdateFromLastWeather(now, millisInterval, timeInMillis);
                }
        	}
        }
        scheduleAlarm(timeInMillis);
    }

    /**
     * Called only when now plus the interval stays inside the window, and it may return a time
     * earlier than that candidate. With a 2 h interval, weather refreshed 30 min ago gives 1.5 h
     * from now, while weather refreshed 3 h ago gives now plus one minute. With no current area
     * (-1) or no cached weather, the candidate is returned unchanged.
     */
    private static long getNextUpdateFromLastWeather(Date now, long millisInterval, long timeInMillis) {
        Logger.debug(TAG, "start before end and in update time, use last weather update time");
        /*
		 * 有上次天气刷新时间时，以其加上时间间隔作为下次更新时间；
		 * 若该时间已过，则一分钟后更新
		 */
        int notifycityid = new ProcessPrefer().getCurrentAreaId();
        if (notifycityid != -1) {
            long updateTime;
            Weather weather = WeatherCache.getInstance().getWeather(notifycityid);
            if (weather != null) {
                updateTime = weather.mUpdatetime + millisInterval;
                if (updateTime < now.getTime()) {
                    updateTime = now.getTime() + CHECK_INTERVAL_MILLIS;
                    Logger.debug(TAG, "weather update time too long, update 1 minute later");
                }
            } else {
                updateTime = timeInMillis;
            }
            return updateTime;
        } else {
            return timeInMillis;
        }
    }

    /**
     * One minute, the delay used when the last weather refresh plus the interval is already in the
     * past.
     */
    private static long CHECK_INTERVAL_MILLIS =  60 * 1000;
    private static long DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static void cancelAlarm() {
		// Request code 0 and the same Intent as scheduleAlarm make it match the scheduled one; without
		// FLAG_NO_CREATE it is never null, which AlarmManager.cancel would refuse when nothing is scheduled.
		MJAlarmManager.cancelAlarm(WeatherCache.getContext(), PendingIntent.getService(WeatherCache.getContext(),
                0, new Intent(WeatherCache.getContext(), WeatherUpdateService.class), 0));
    }

    /**
     * 获取今天的start对应的小时、分钟（秒数随机）对应的Date对象
     */
    public static Date parseTimeToday(String start) {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, while the MM pattern below expects 1–12.
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);
        int second = new Random().nextInt(60);
        start = year + "-" + month + "-" + day + " " + start.trim() + ":" + second;
        Date startTime = null;
        try {
            startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    /**
     * 
     * 安排定时器,任务为后台更新天气
     */
    private static void scheduleAlarm(long nextTime) {
        // Without a context nothing is scheduled and the call only logs.
        if (WeatherCache.getContext() == null) {
            Logger.debug(TAG, "set next alarm but context null");
        } else {
            try {
                // Request code 0, the same Intent and FLAG_UPDATE_CURRENT make every call reuse
                // one PendingIntent, the one cancelAlarm matches.
                PendingIntent pendingIntent = PendingIntent.getService(WeatherCache.getContext(), 0, new Intent(WeatherCache.getContext(), WeatherUpdateService.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);
				MJAlarmManager.setAlarm(WeatherCache.getContext(),
                        MJAlarmManager.TriggerType.TRIGGER_TYPE_WAKEUP_CURRENT_TIME_MILLIS, nextTime, pendingIntent);

            } catch (NullPointerException e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Returns tomorrow at the hour and minute of time, with seconds set to zero; on a lenient
     * Calendar the DAY_OF_YEAR increment rolls into the next year, so 31 December gives 1 January.
     */
    private static long getNextDayTimeMillis(Date time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
        c.set(Calendar.HOUR_OF_DAY, time.getHours());
        c.set(Calendar.MINUTE, time.getMinutes());
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

}
