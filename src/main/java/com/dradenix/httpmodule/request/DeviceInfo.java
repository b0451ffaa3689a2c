/*
 * Supplies the device, app and session values that RequestParams copies into each request's common
 * parameters. App version and channel are read from ProcessPrefer once, when the class is first
 * loaded, and stay fixed for the life of the process. Screen size is also captured then. Language,
 * user id, session id and SNS id are read from a fresh ProcessPrefer on every call, so they
 * reflect the latest stored values.
 */
package com.dradenix.httpmodule.request;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * 获取设备信息的静态类
 *
 */

public class DeviceInfo {

    static int width;
    static int height;

    static String version;
    static String channel;

    static {
        // Runs once on first use of the class; a later change to the stored version or channel is
        // not seen until the process restarts.
        ProcessPrefer prefer = new ProcessPrefer();
        version = prefer.getString(ProcessPrefer.KeyConstant.VERSION,"");
        channel = prefer.getString(ProcessPrefer.KeyConstant.CHANNEL,"4999");
        Context context = AppContext.getContext();
        if (context != null && context.getResources() != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
        } else {
            // Without a context the screen size falls back to 256 by 256 pixels, which is then
            // sent as the width and height common parameters.
            width = 256;
            height = 256;
            Logger.error("Property", "AppDelegate.getAppContext() is null or getResource null");
        }
    }

    public static String getIdentifier() {
        return DeviceUtil.getIdentifier();
    }

    public static String getAppVersion() {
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
        // Read on every call rather than cached, so a language switch takes effect the next time
        // common parameters are built.
        return new ProcessPrefer().getCurrentLanguageOrDefault();
    }

    public static String getUid() {
        return new ProcessPrefer().getUserId();
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static String getSid() {
        return new ProcessPrefer().getSessionId();
    }

    public static String getSnsid() {
        return new ProcessPrefer().getSnsId();
    }
}
