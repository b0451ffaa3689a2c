/*
 * Holds the app ID, the channel and the storage directory paths used by the ad code, and decides
 * whether an ad position may be shown today. All fields are static and set once at class load; the
 * channel is read from the process preferences at that point. The visibility checks read a close
 * time stored per position name in MojiAdPreference and allow the ad only when that time falls on
 * a different calendar day from now.
 */
package com.dradenix.mjad.cache;

import android.os.Environment;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.util.Calendar;
import java.util.Date;

public class AdDisplayRecord {

    /**
     * Preference store shared by the class; it is used at class load to read the channel.
     */
    static ProcessPrefer prefs = new ProcessPrefer();
    static String appId = "1006010502";
    /**
     * 渠道ID
     */
    static String channel = prefs.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
    /**
     * Evaluated once at class load from the external storage directory.
     */
    static String storageRoot = Environment.getExternalStorageDirectory().toString();

    public static final String logDir = StoragePaths.getCacheDir();

    public static final String tempDir = StoragePaths.getDownloadDir();

    /**
     * Splash directory with an "ad" subfolder, ending in the separator so file names can be
     * appended directly.
     */
    public static final String adDir = StoragePaths.getSplashDir() + "ad" + StoragePaths.SEPARATOR;

    public static final String imageDir = StoragePaths.getDynamicAdDir();

    public static final String adImageDir = StoragePaths.getVideoDir() + "ad" + StoragePaths.SEPARATOR;


    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * The app's version code, as the ad request sends it.
     */
    public static String getAppVersion() {
        // Built from the version code on each call.
        return String.valueOf(DeviceUtil.getVersionCode());
    }


    /**
     * 是否显示对应的广告位置（当天关闭过则不显示）
     */
    public static boolean shouldShowPosition(AdCommonInterface.AdPosition position) {
        boolean result = false;
        if (position != null) {
            // The close time is keyed by the enum name, the same key shouldShowAd uses, and is
            // treated as milliseconds since the epoch. If the position was closed earlier today
            // the result stays false; if it was closed yesterday the result is true.
            long lastTime = new MojiAdPreference().getAdCloseTime(position.name());
            if (!isSameDay(new Date(lastTime))) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 是否显示广告（当天关闭过则不显示）
     */

    public static boolean shouldShowAd(AdCommon ad) {
        boolean result = false;
        // Same rule as shouldShowPosition, keyed on the ad's own position; a null ad or a null
        // position gives false.
        if (ad != null && ad.position != null) {
            long lastTime = new MojiAdPreference().getAdCloseTime(ad.position.name());
            if (!isSameDay(new Date(lastTime))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是否是同一天
     */
    private static boolean isSameDay(Date date) {
        boolean result = false;
        Calendar current = Calendar.getInstance();
        Calendar needCompareCalendar = Calendar.getInstance();
        current.setTime(new Date());
        needCompareCalendar.setTime(date);
        // Fields come from the default time zone, and Calendar.DATE is the day of the month. A
        // close at 23:59 yesterday against a current time of 00:01 today counts as a different
        // day, so the ad shows again.
        if (current.get(Calendar.YEAR) == needCompareCalendar.get(Calendar.YEAR)
                && current.get(Calendar.MONTH) == needCompareCalendar.get(Calendar.MONTH)
                && current.get(Calendar.DATE) == needCompareCalendar.get(Calendar.DATE)) {
            result = true;
        }
        return result;
    }

}
