/*
 * Date helpers for range checks, pattern formatting and parsing, calendar-day comparisons, a
 * relative publish-time label and zodiac lookup. formatDate, formatMillis and parseDate share
 * SimpleDateFormat instances cached per pattern in a static map. The yyyy-MM-dd and HH:mm helpers
 * build a new formatter on each call. formatPublishTime chains isThisYear, isToday and isYesterday
 * to pick its label.
 */
package com.dradenix.tool;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtil {

	private static Map<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

	/**
	 * 时间戳范围判断
	 */
	public static boolean isInRange(long start, long end, long time) {
		// Both bounds are inclusive: with start 10 and end 20, times 10 and 20 return true and 21
		// returns false.
		if (time > end || time < start) {
			return false;
		} else {
			return true;
		}
	}

	// @param pattern
	// e.g. "yyyy-MM-dd"
	private static SimpleDateFormat getFormatter(String pattern) {
		SimpleDateFormat format;
		// The first call for a pattern creates and stores its formatter, and later calls reuse
		// that same instance.
		if (formatCache.containsKey(pattern)) {
			format = formatCache.get(pattern);
		} else {
			format = new SimpleDateFormat(pattern);
			try {
				formatCache.put(pattern, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return format;
	}

	public static String formatDate(Date date, String pattern) {
		return getFormatter(pattern).format(date);
	}

	public static String formatMillis(long millis, String pattern) {
		return getFormatter(pattern).format(millis);
	}

	public static Date parseDate(String dateString, String pattern) throws ParseException {
		return getFormatter(pattern).parse(dateString);
	}

	public static boolean isToday(Date date) {
		Calendar cal = Calendar.getInstance();
		Calendar cal_another = Calendar.getInstance();
		cal.setTime(new Date());
		cal_another.setTime(date);
		// Compares year, month and day in the default time zone and ignores the time of day.
		return cal.get(Calendar.YEAR) == cal_another.get(Calendar.YEAR)
				&& cal.get(Calendar.MONTH) == cal_another.get(Calendar.MONTH)
				&& cal.get(Calendar.DAY_OF_MONTH) == cal_another.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isYesterday(Date date) {
		Calendar cal = Calendar.getInstance();
		Calendar cal_another = Calendar.getInstance();
		// Yesterday is now minus exactly 24 hours, and its calendar day is then compared the same
		// way as in isToday.
		cal.setTime(new Date(System.currentTimeMillis() - 24L * 3600L * 1000L));
		cal_another.setTime(date);
		return cal.get(Calendar.YEAR) == cal_another.get(Calendar.YEAR)
				&& cal.get(Calendar.MONTH) == cal_another.get(Calendar.MONTH)
				&& cal.get(Calendar.DAY_OF_MONTH) == cal_another.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean isThisYear(Date date) {
		Calendar cal = Calendar.getInstance();
		Calendar cal_another = Calendar.getInstance();
		cal.setTime(new Date());
		cal_another.setTime(date);
		return cal.get(Calendar.YEAR) == cal_another.get(Calendar.YEAR);
	}

	public static String formatPublishTime(Date publishTime) {
		String timeString = "";
		if (isThisYear(publishTime)) {
			if (isToday(publishTime)) {// 今天
				long mis = publishTime.getTime();
				long time_distance = System.currentTimeMillis() - mis;
				// Up to 60 seconds old shows the just-published label, and so do future times,
				// whose distance is negative.
				if (time_distance <= 1L * 60L * 1000L) {
					timeString = DeviceUtil.getString(R.string.ago_publish_just);
				} else if (time_distance <= 1L * 60L * 60L * 1000L) {
					// Whole minutes come from integer division: 150000 ms gives 2, followed by the
					// minutes-ago string.
					timeString = (time_distance / (1L * 60L * 1000L)) + DeviceUtil.getString(R.string.short_minute_ago_msg);
				} else {
					timeString = DeviceUtil.getString(R.string.today) + " " + formatDate(publishTime, "HH:mm");
				}
			} else {
				if (isYesterday(publishTime)) {// 昨天
					timeString = DeviceUtil.getString(R.string.yesterday) + " " + formatDate(publishTime, "HH:mm");
				} else {// 今年以内的其他时间
					timeString = formatDate(publishTime, "M月d日 HH:mm");
				}
			}
		} else {// 不是今年
			timeString = formatDate(publishTime, "yyyy年M月d日 HH:mm");
		}
		return timeString;
	}

	public static int getWeekdayIndex() {
		// 取得今天的星期，获取当前日期
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

	}

	public static String formatDayFromMillis(String mis) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// mis must be a decimal millisecond count; a non-numeric string is logged and the
			// method returns null.
			long millis = Long.parseLong(mis);
			return format.format(new Date(millis));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long parseDayToMillis(String days) {
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return dateformat.parse(days).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns -1 when parsing fails; the error is logged, not thrown.
		return -1;
	}

	public static String formatTimeOfDay(long millis) {
		DateFormat format = new SimpleDateFormat("HH:mm");
		try {
			return format.format(new Date(millis));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

    /* 获取星座 */
    public static String getZodiacSign(int month, int date) {
        String[] chineseZodiac = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
        int[] splitDay = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
        String zodiac = "";

        // splitDay holds the day in each month on which the next sign starts, so month must be 1
        // to 12. On or after that day the index is month, before it month - 1: January 25 gives 1.
        // December 22 onward reaches the repeated entry at index 12.
        zodiac = chineseZodiac[date >= splitDay[month - 1] ? month : month - 1];
        return zodiac;
    }

    public static int getZodiacIndex(int month, int date){
        int[] splitDay = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
        int index = date >= splitDay[month - 1] ? month : month - 1;
        // Same lookup as getZodiacSign, except that index 12 from late December wraps to 0, so
        // both ends of the year share one index.
        return index == 12 ? 0 : index;
    }

}
