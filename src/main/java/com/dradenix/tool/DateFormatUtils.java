package com.dradenix.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * SimpleDateFormat对同一种时间格式时，进行单例化处理
 */

public class DateFormatUtils {

    /**
     * One formatter is cached per pattern string and shared by every caller, so a time zone set
     * through setTimeZone stays on it for all later parse calls with the same pattern.
     */
    private static Map<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();
    private static SimpleDateFormat getFormat(String partten) {
        try {
            if (formatCache.containsKey(partten)) {
                return formatCache.get(partten);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The default locale is read only when a pattern is first seen; later locale changes do
        // not affect formatters already cached.
        SimpleDateFormat format = new SimpleDateFormat(partten,
                Locale.getDefault());
        try {
            formatCache.put(partten, format);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return format;
    }
    public static Date parse(String source, String partten) throws ParseException {
        SimpleDateFormat format = getFormat(partten);
        return format.parse(source);
    }
    /**
     * Changes the shared cached formatter for this pattern, not a private copy.
     */
    public static void setTimeZone(TimeZone value, String partten) {
        SimpleDateFormat format = getFormat(partten);
        format.setTimeZone(value);
    }
}
