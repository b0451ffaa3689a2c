/*
 * Stores settings for automatic sharing, background updates and a constellation index in a private
 * preference file named by PreferenceNameEnum.SETTING_PREFERENCE, through a lazily built
 * singleton. Several values are cached in fields after the first read and written only when they
 * change, so cache and file agree only while every write goes through this class. The random
 * default minutes are drawn once and persisted, giving each install a fixed share minute and
 * update minute. The update-time and interval setters also copy their value into a fresh
 * ProcessPrefer.
 */
package com.dradenix.tool.preferences;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

import java.util.Calendar;
import java.util.Random;

public class SettingPrefer extends BasePreferenceStore {

    /**
     * Captured when the class is initialised, so AppContext must already supply a context by then.
     */
    private static Context appContext = AppContext.getContext();
    private static SettingPrefer sInstance = null;
    /**
     * Static and shared by all instances; null means the minute has not yet been loaded from the
     * file.
     */
    private static volatile Integer shareRandomMinutes = null;
    /**
     * Null until getAutoShareTime first builds it; only setAutoShareTime replaces it afterwards.
     */
    private static String cachedAutoShareTime = null;

    /**
     * The instance caches start null, meaning not yet read or written through this object.
     */
    private String lastShareDate = null;
    private Boolean autoShare = null;
    private Integer shareCity = null;
    private Integer shareForecastDay = null;
    private Integer cachedValue = null;
    private String cachedRegards = null;
    /**
     * Per-month day thresholds indexed by the zero-based Calendar.MONTH value, used by
     * calcConstellation.
     */
    private final int[] zodiacCuspDays = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    public synchronized static SettingPrefer getInstance() {
        if (null == sInstance) {
            sInstance = new SettingPrefer();
        }
        return sInstance;
    }

    private SettingPrefer() {
        super(appContext);
    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.SETTING_PREFERENCE.toString();
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    public void setLastShareDate(String date) {
        // Skips the write when the date equals the cached one. The cache starts null, so the first
        // call always writes.
        if (null == lastShareDate || !lastShareDate.equals(date)) {
            putString(KeyConstant.LAST_SUCCESS_SHARE_DATE, date);
            lastShareDate = date;
        }
    }

    public void setReportDay(int time) {
        putInt(KeyConstant.SETTING_RECORD_TIME, time);
    }

    public int getReportDay() {
        return getInt(KeyConstant.SETTING_RECORD_TIME, -1);
    }

    public String getAutoShareTime() {
        if (null == cachedAutoShareTime) {
            // The default is "07:" plus the persisted random minute padded to two digits, so 5
            // gives "07:05" and 42 gives "07:42". A stored share time overrides it. The result is
            // cached statically, so file changes made other than through setAutoShareTime are not
            // seen later.
            int shareMinutes = getRandomShareMinutes();
            StringBuilder sb = new StringBuilder();
            String defValue = sb.append("07").append(":")
                    .append(shareMinutes < 10 ? ("0" + shareMinutes) : shareMinutes).toString();
            cachedAutoShareTime = getString(SettingPrefer.KeyConstant.AUTO_SHARE_TIME, defValue);
        }
        return cachedAutoShareTime;
    }

    /**
     * 产生一个随机的分钟数
     *
     * @return 若当前真机没有保存过随机分钟数，则随机创建一个；否则则读取保存的随机数
     */
    private int getRandomShareMinutes() {
        if (null == shareRandomMinutes) {
            // -100 marks that no minute is stored. A fresh draw from nextInt(59) lies in 0..58 and
            // is persisted through setRandomShareMinutes; because it differs from the -100
            // placeholder now held in the field, the write always happens.
            shareRandomMinutes = getInt(SettingPrefer.KeyConstant.PREF_AUTO_SHARE_RANDOM_MINUTES, -100);
            if (shareRandomMinutes == -100) {
                Random rand = new Random();
                int share = rand.nextInt(59);
                setRandomShareMinutes(share);
            }
        }
        return shareRandomMinutes.intValue();
    }

    private void setRandomShareMinutes(int minutes) {
        // Writes only when the value changes, and refreshes the shared static cache at the same
        // time.
        if (null == shareRandomMinutes || !shareRandomMinutes.equals(minutes)) {
            putInt(KeyConstant.PREF_AUTO_SHARE_RANDOM_MINUTES, minutes);
            shareRandomMinutes = minutes;
        }
    }

    public boolean isAutoShare() {
        if (null == autoShare) {
            // Read from the file once; setAutoShare keeps the cache current afterwards.
            autoShare = getBoolean(KeyConstant.PREF_AUTO_SHARE, false);
        }
        return autoShare.booleanValue();
    }

    public void setAutoShare(final boolean status) {
        putBoolean(KeyConstant.PREF_AUTO_SHARE, status);
        autoShare = status;
    }

    public void setAutoShareBlogType(boolean weiBoType) {
        putBoolean(SettingPrefer.KeyConstant.KEY_AUTO_SHARE_BLOG_TYPE, weiBoType);
    }

    public boolean isAutoShareBlogType() {
        return getBoolean(SettingPrefer.KeyConstant.KEY_AUTO_SHARE_BLOG_TYPE, false);
    }

    public void setShareForecastDay(final int forecastDay) {
        if (null == shareForecastDay || (shareForecastDay.intValue() != forecastDay)) {
            // The day count is stored as a string, and getShareForecastDay parses it back.
            putString(SettingPrefer.KeyConstant.KEY_SHARE_FORCAST_DAY, String.valueOf(forecastDay));
            shareForecastDay = forecastDay;
        }
    }

    public Integer getShareForecastDay() {
        if (null == shareForecastDay) {
            String value = getString(SettingPrefer.KeyConstant.KEY_SHARE_FORCAST_DAY, "3");
            // Defaults to "3". A stored value that is not an integer makes Integer.parseInt throw
            // NumberFormatException, which is not caught here.
            shareForecastDay = Integer.parseInt(value);
        }
        return shareForecastDay;
    }

    public void setAutoShareCity(int cityId) {
        if (null == shareCity || (shareCity.intValue() != cityId)) {
            putString(KeyConstant.KEY_AUTO_SHARE_CITY, String.valueOf(cityId));
            shareCity = cityId;
        }

    }

    public Integer getAutoShareCity() {
        if (null == shareCity) {
            final String strCityId = getString(KeyConstant.KEY_AUTO_SHARE_CITY, "-99");
            // Returns -99 when no city is stored; the same parsing rule applies as for the
            // forecast day.
            shareCity = Integer.parseInt(strCityId);
        }
        return shareCity;
    }

    public void setAutoShareTime(String time) {
        putString(SettingPrefer.KeyConstant.AUTO_SHARE_TIME, time);
        // Keeps the static cache in step so getAutoShareTime returns the new value at once.
        cachedAutoShareTime = time;
    }

    public void setPersonalRegards(String regards) {
        if (null == cachedRegards || !cachedRegards.equals(regards)) {
            putString(SettingPrefer.KeyConstant.KEY_SHARE_PERSONAL_REGARDS, regards);
            cachedRegards = regards;
        }
    }

    public String getPersonalRegards() {
        if (null == cachedRegards) {
            cachedRegards = getString(SettingPrefer.KeyConstant.KEY_SHARE_PERSONAL_REGARDS, "");
        }
        return cachedRegards;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        putBoolean(SettingPrefer.KeyConstant.KEY_AUTO_UPDATE, autoUpdate);
    }

    public boolean isAutoUpdateEnabled() {
        return getBoolean(SettingPrefer.KeyConstant.KEY_AUTO_UPDATE, true);
    }

    // 更新后台数据的时间
    public void setStartUpdateTime(String time) {
        putString(KeyConstant.KEY_START_UPDATE_TIME, time);
        // Copies the time into a fresh ProcessPrefer so readers of that store see the same start
        // time.
        ProcessPrefer pprefer = new ProcessPrefer();
        pprefer.setStartUpdateTime(time);
    }

    public String getStartUpdateTime() {
        // The default depends on the persisted random minute: values 0..59 give "06:MM" and
        // 60..119 give "07:MM" after subtracting 60. For example, 5 gives "06:05" and 75 gives
        // "07:15". A stored start time overrides the default.
        int updateRandomMinutes = getAutoUpdateRandomMinutes();
        String defaultTime = "08:00"; // 默认是8点钟
        if (updateRandomMinutes < 60) {
            defaultTime = "06:"
                    + (updateRandomMinutes < 10 ? ("0" + updateRandomMinutes) : updateRandomMinutes);
        } else if (60 <= updateRandomMinutes && updateRandomMinutes < 120) {
            // 7点钟
            updateRandomMinutes -= 60;
            defaultTime = "07:"
                    + (updateRandomMinutes < 10 ? ("0" + updateRandomMinutes) : updateRandomMinutes);
        }

        return getString(KeyConstant.KEY_START_UPDATE_TIME, defaultTime);
    }

    /*
     * 获取2个小时的随机数
     */
    public int getAutoUpdateRandomMinutes() {
        int minutes = getInt(KeyConstant.AUTO_UPDATE_RANDOM_MINUTES, -1);
        if (minutes == -1) {
            Random rand = new Random();
            // -1 means nothing is stored. nextInt(119) gives 0..118, and the draw is persisted, so
            // it stays fixed for this install.
            minutes = rand.nextInt(119);
            setAutoUpdateRandomMinutes(minutes);
        }
        return minutes;
    }

    /*
     * 保存2个小时的随机数
     */
    private void setAutoUpdateRandomMinutes(int minutes) {
        putInt(KeyConstant.AUTO_UPDATE_RANDOM_MINUTES, minutes);
    }

    public void setEndUpdateTime(String time) {
        putString(KeyConstant.KEY_END_UPDATE_TIME, time);
        // Mirrors the end time into ProcessPrefer, as setStartUpdateTime does for the start time.
        ProcessPrefer pprefer = new ProcessPrefer();
        pprefer.setEndUpdateTime(time);
    }

    public String getEndUpdateTime() {
        return getString(SettingPrefer.KeyConstant.KEY_END_UPDATE_TIME, "22:00");
    }

    public void setUpdateInterval(float interval) {
        putFloat(KeyConstant.KEY_UPDATE_INTERVAL, interval);
        ProcessPrefer pprefer = new ProcessPrefer();
        pprefer.setUpdateInterval(interval);// 更新进程sp
    }

    public float getUpdateInterval() {
        // Returns 1 when nothing is stored.
        return getFloat(KeyConstant.KEY_UPDATE_INTERVAL, Float.valueOf(1));
    }

    public void setBindBlog(boolean isBind){
        putBoolean(SettingPrefer.KeyConstant.KEY_BIND_BLOG, isBind);
    }

    public boolean isBindBlog(){
        return getBoolean(SettingPrefer.KeyConstant.KEY_BIND_BLOG, false);
    }

    /**
     * Parses birth as epoch milliseconds, using the current time if parsing fails, and reads month
     * and day in the default time zone. If the day falls before that month's threshold the month
     * steps back one, and the result is 120000 plus the month; stepping back from January gives
     * 120011. For example, 10 March gives month 2, 10 < 21, so 120001; 25 March gives 120002.
     */
    private int calcConstellation(String birth) {
        long millisecond;
        try {
            millisecond = Long.parseLong(birth);
        } catch (Exception e) {
            millisecond = System.currentTimeMillis();
        }
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(millisecond);
        int month = birthday.get(Calendar.MONTH);
        int day = birthday.get(Calendar.DATE);
        if (day < zodiacCuspDays[month]) {
            month--;
        }
        return (month >= 0) ? 120000 + month : 120011;
    }

    public int getConstellation(String birth) {
        // A stored index wins. Otherwise the index is computed from birth but not saved, so the
        // computation repeats until setConstellation is called.
        int constellationIndex = getInt(KeyConstant.KEY_CONSTELLATION, -1);
        if (constellationIndex != -1) {
            Logger.debug("SettingPrefer", "getConstellation: " + constellationIndex);
        } else {
            constellationIndex = calcConstellation(birth);
            Logger.debug("SettingPrefer", "getConstellation: *****" + constellationIndex);
        }
        return constellationIndex;
    }

    public void setConstellation(int constellation) {
        putInt(KeyConstant.KEY_CONSTELLATION, constellation);
    }

    public void setLastVersionCode(int version) {
        putInt(KeyConstant.KEY_APP_VERSION, version);
    }

    public int getLastVersionCode() {
        // Returns 0 when no version has been recorded.
        return getInt(KeyConstant.KEY_APP_VERSION, 0);
    }

    /**
     * Private, so these keys can be reached only through this class's accessors.
     */
    private enum KeyConstant implements PreferenceKey {
        SETTING_RECORD_TIME, KEY_BIND_BLOG, KEY_START_UPDATE_TIME, KEY_END_UPDATE_TIME, KEY_UPDATE_INTERVAL, KEY_AUTO_UPDATE, AUTO_SHARE_TIME, PREF_AUTO_SHARE_RANDOM_MINUTES, PREF_AUTO_UPDATE_RANDOM_MINUTES,
        PREF_AUTO_SHARE, KEY_SHARE_PERSONAL_REGARDS, PREF_CURRENT_CITY, KEY_AUTO_SHARE_BLOG_TYPE, KEY_AUTO_SHARE_CITY, KEY_SHARE_FORCAST_DAY, LAST_SUCCESS_SHARE_DATE, ME_CITY_NAME, ME_CITY_ID, KEY_APP_VERSION, KEY_BANNER_KEY, KEY_CONSTELLATION, AUTO_UPDATE_RANDOM_MINUTES
    }

}
