/*
 * Reports whether the running app's package name equals CHANNEL_OEM, and returns false when
 * AppContext has no context.
 */
package com.dradenix.tool;

import android.content.Context;
import android.text.TextUtils;

public class ZteChannelUtils {
    /**
     * 定制渠道包名
     */
    private static final String CHANNEL_OEM = "com.dradenix.zteweather";

    public static boolean isZteWeatherApp() {
        boolean result = false;
        Context context = AppContext.getContext();
        if (context != null) {
            final String packageName = context.getApplicationInfo().packageName;
            if (!TextUtils.isEmpty(packageName) && CHANNEL_OEM.equals(packageName)) {
                result = true;
            }
        }
        return result;
    }
}
