/*
 * Formats timestamps as relative "time ago" strings from string resources, or as dates through
 * cached formatters. formatTimeAgo and formatPublishTime use different thresholds and resource
 * keys. Date patterns go through getFormatter, which keeps one formatter per pattern for each
 * thread.
 */
package com.dradenix.mjweather.feed.util;

import com.dradenix.mjweather.feed.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeFormatter {

    private static final Object lock = new Object();

    /**
     * SimpleDateFormat is not thread-safe, so each pattern maps to a ThreadLocal and each thread
     * gets its own formatter instance.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatters = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

    public static long now() {
        Date date = new Date();
        return date.getTime();
    }

    /**
     * A timestamp in the future gives a negative elapsed time, which falls into the first branch
     * and reads as just now.
     */
    public static String formatTimeAgo(long timestampMs) {
        return formatElapsed(now() - timestampMs);
    }

    /**
     * Units are fixed divisions, with 30-day months and 365-day years. For example, 150000 ms is 2
     * minutes and still reads as just now, while 200000 ms reads as 3 minutes. Exactly 45 minutes
     * moves into the hour branch, where toHours gives 0 and the clamp makes it 1.
     */
    private static String formatElapsed(long milliseconds) {
        if (milliseconds < 60000L) {//刚刚
            return ResourceUtils.getString(R.string.ago_publish_just);
        } else if (milliseconds < 2700000L) {//45分钟以内
            long minute = toMinutes(milliseconds);
            if (minute <= 2) {
                return ResourceUtils.getString(R.string.ago_publish_just);
            }
            return minute + ResourceUtils.getString(R.string.minute_ago_msg);
        } else if (milliseconds < 86400000L) {//小时
            long hour = toHours(milliseconds);
            long ago = hour > 0 ? hour : 1;
            return ago + ResourceUtils.getString(R.string.hour_ago_msg);
        } else if (milliseconds < 172800000L) {//昨天
            return ResourceUtils.getString(R.string.yesterday);
        } else if (milliseconds < 2592000000L) {
            long days = toDays(milliseconds);
            long ago = days > 0 ? days : 1;
            return ago + ResourceUtils.getString(R.string.day_ago_msg);
        } else if (milliseconds < 29030400000L) {//月
            long months = toMonths(milliseconds);
            long ago = months > 0 ? months : 1;
            return ago + ResourceUtils.getString(R.string.month_ago_msg);
        } else {//年
            // Between 336 and 364 days toYears gives 0, and the clamp shows 1.
            long years = toYears(milliseconds);
            long ago = years > 0 ? years : 1;
            return ago + ResourceUtils.getString(R.string.year_ago_msg);
        }
    }

    /**
     * Its bounds are inclusive, unlike formatElapsed. Exactly 60000 ms reads as just now, and 90
     * minutes gives 1 from integer division plus the hours_ago_msg text. Anything over a day
     * becomes a date, with the year left out when it matches the current year.
     */
    public static String formatPublishTime(long time) {
        String publishTime = "";
        long agoTime = System.currentTimeMillis() - time;
        if (agoTime <= 60000L) {
            publishTime = ResourceUtils.getString(R.string.ago_publish_just);
        } else if (agoTime <= 3600000L) {
            publishTime = agoTime / 60000L + ResourceUtils.getString(R.string.minute_ago_msg);
        } else if (agoTime <= 86400000L) {
            publishTime = agoTime / 3600000L + ResourceUtils.getString(R.string.hours_ago_msg);
        } else {
            Date lastDate = new Date(time);
            publishTime = isSameYear(lastDate) ? formatDate(lastDate, "MM-dd HH:mm") : formatDate(lastDate, "yyyy-MM-dd  HH:mm");
        }
        return publishTime;
    }


    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    public static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

    /**
     * Compares only the year field, using the default time zone and calendar for both dates.
     */
    public static boolean isSameYear(Date date) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        Date curdate = new Date();
        calendar1.setTime(curdate);
        calendar2.setTime(date);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    public static String formatDate(Date date, String format) {
        return getFormatter(format).format(date);
    }

    /**
     * Double-checked creation under lock ensures at most one ThreadLocal is stored per pattern.
     * Each thread then builds its own SimpleDateFormat lazily on its first get.
     */
    private static SimpleDateFormat getFormatter(final String pattern) {
        ThreadLocal<SimpleDateFormat> tl = formatters.get(pattern);
        if (tl == null) {
            synchronized (lock) {
                tl = formatters.get(pattern);
                if (tl == null) {
                    tl = new ThreadLocal<SimpleDateFormat>() {
                        @Override
                        protected SimpleDateFormat initialValue() {
                            return createFormatter();
                        }

                        protected SimpleDateFormat createFormatter() {
                            return new SimpleDateFormat(pattern);
                        }
                    };
                    formatters.put(pattern, tl);

                }
            }
        }
        return tl.get();
    }
}
