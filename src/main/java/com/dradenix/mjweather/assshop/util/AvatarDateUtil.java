/*
 * Parses and formats dates with one SimpleDateFormat per pattern per thread, and checks avatar
 * dates: whether now falls within a yyyy-MM-dd range, and whether a date is today or yesterday.
 * getFormat keeps one ThreadLocal per pattern in a concurrent map, so each thread reuses its own
 * formatter for each pattern.
 */
package com.dradenix.mjweather.assshop.util;

import android.text.TextUtils;

import com.dradenix.tool.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AvatarDateUtil {
    private static final Object lock = new Object();
    /**
     * Entries are never removed; the map grows by one for each distinct pattern used.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new ConcurrentHashMap<>();

    /**
     * The first lookup runs without the lock, since the map is concurrent. The second lookup
     * inside the lock stops two racing threads from each installing a ThreadLocal for the same
     * pattern.
     */
    private static SimpleDateFormat getFormat(final String pattern) {
        ThreadLocal<SimpleDateFormat> format = formatCache.get(pattern);
        if (format == null) {
            synchronized (lock) {
                format = formatCache.get(pattern);
                if (format == null) {
                    Logger.d("DateFormatUtil", "put new sdf of pattern " + pattern + " to map");

                    // here we are using a ThreadLocal to hold the SimpleDateFormat.
                    // as SimpleDateFormat is not thread safe, we cannot share it among threads.
                    format = new ThreadLocal<SimpleDateFormat>() {
                        @Override
                        protected SimpleDateFormat initialValue() {
                            return createFormat();
                        }

                        protected SimpleDateFormat createFormat() {
                            return new SimpleDateFormat(pattern);
                        }
                    };

                    formatCache.put(pattern, format);
                }
            }
        }

        // A thread's first get runs initialValue, which builds that thread's formatter.
        return format.get();
    }

    public static Date parseDate(String date, String pattern) throws ParseException {
        SimpleDateFormat format = getFormat(pattern);
        return format.parse(date);
    }

    /**
     * An empty bound means that side is open, so two empty bounds give true. Now must be strictly
     * after midnight of the begin day and strictly before 23:59 of the end day. From 23:59:00 on
     * the last day, the result is false. Any parse error gives false.
     */
    public static boolean isWithinPeriod(String beginDate, String endDate) {
        try {
            Calendar begin = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            if (!TextUtils.isEmpty(beginDate)) {
                Date start = parseDate(beginDate, "yyyy-MM-dd");
                begin.setTime(start);
            }
            if (!TextUtils.isEmpty(endDate)) {
                Date finish = parseDate(endDate, "yyyy-MM-dd");
                end.setTime(finish);
                // Moves the end from the parsed midnight to late in the same day, so most of the
                // end day counts as inside the period.
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
            }

            Calendar now = Calendar.getInstance();
            if (!TextUtils.isEmpty(beginDate) && !now.after(begin)) {
                return false;
            }
            return TextUtils.isEmpty(endDate) || now.before(end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format = getFormat(pattern);
        return format.format(date);
    }

    public static String formatMonthDay(long timeInMillis) {
        // Month and day are not zero-padded by this pattern.
        return formatDate(new Date(timeInMillis), "M月d日");
    }

    /**
     * Compares year, month and day of month in the default time zone, so the time of day is
     * ignored.
     */
    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar curDate = Calendar.getInstance();
        today.setTime(new Date());
        curDate.setTime(date);
        return today.get(Calendar.YEAR) == curDate.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == curDate.get(Calendar.MONTH) &&
                today.get(Calendar.DATE) == curDate.get(Calendar.DATE);
    }

    public static boolean isYesterday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Steps back exactly 24 hours (86,400,000 ms) and compares the calendar date of that
        // instant with the argument.
        long time = System.currentTimeMillis() - 86400000L;
        today.setTime(new Date(time));
        yesterday.setTime(date);
        return today.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) &&
                today.get(Calendar.DATE) == yesterday.get(Calendar.DATE);
    }
}
