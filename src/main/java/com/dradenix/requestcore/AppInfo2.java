/*
 * Collects app, device and user values that RequestParams.addDeviceInfo copies into the common
 * block of default request parameters. Version, channel and screen size are read once when the
 * class loads and then served from static fields, so later preference or display changes are not
 * seen until the process restarts. The other getters read ProcessPrefer, DefaultPrefer, Build or
 * DeviceUtil on each call.
 */
package com.dradenix.requestcore;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * 获取app基本信息
 */

public class AppInfo2 {

    static ProcessPrefer prefer;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    static int screenWidth;
    static int screenHeight;

    static {
        // Runs once at class load, before any getter; the screen size falls back to 256 by 256
        // when AppContext.getContext() returns null or has no resources.
        prefer = new ProcessPrefer();
        version = prefer.getString(ProcessPrefer.KeyConstant.VERSION, "");
        channel = prefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "");

        Context context = AppContext.getContext();
        if (context == null || context.getResources() == null) {
            screenWidth = 256;
            screenHeight = 256;
            Logger.e("Property", "AppDelegate.getAppContext() is null or getResource null");
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    public static String getIdentifier() {
        return DeviceUtil.getDeviceId();
    }

    /**
     * Declared after the static block that fills them, so giving them an initializer here would
     * run after that block and replace the stored version and channel.
     */
    static String version;
    static String channel;

    public static String getVersion() {
        return version;
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getChannel() {
        return channel;
    }

    public static String getLanguage() {
        return prefer.getCurrentLanguageOrDefault();
    }

    public static String getUid() {
        // Builds a new ProcessPrefer on each call instead of using the shared prefer field.
        return new ProcessPrefer().getUserId();
    }

    public static String getSessionId() {
        return prefer.getSessionId();
    }

    public static String getSnsId() {
        return prefer.getSnsId();
    }

    public static int getAvatarId() {
        return new DefaultPrefer().getAvatarId();
    }

    public static String getTempUnitTag() {
        return prefer.getTempUnitOrDefault().getHttpTag();
    }
    public static String getSpeedUnitTag() {
        return prefer.getSpeedUnitOrDefault().getHttpTag();
    }
    public static String getVoiceLanguageIfEnabled() {
        String voiceLanguage = prefer.getVoiceLanguageOrDefault();
        // Returns the voice language only when the voice id from DefaultPrefer is exactly 1; any
        // other id gives an empty string, though the language preference is still read first.
        return new DefaultPrefer().getVoiceId() != 1 ? "" : voiceLanguage;
    }

    public static String getCountryCode() {
        return DeviceUtil.getCountryCode();
    }

    public static String getTimeZone() {
        return DeviceUtil.getTimeZone();
    }
}
