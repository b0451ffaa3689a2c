/*
 * Detects device vendor and Android version from android.os.Build fields, using reflection where a
 * platform method may be absent. isMeizu builds on isSmartBarDevice, and getRomVersion reads a
 * system property through SystemProperties; all methods are static and keep no state.
 */
package com.dradenix.notify;

import android.os.Build;

import com.dradenix.tool.log.Logger;

import java.lang.reflect.Method;

public class DeviceUtil {

    /**
     * Any exception from the Build lookups is logged and leaves the result false, so a failure
     * reads as not Meizu.
     */
    static boolean isMeizu() {
        boolean result = false;

        try {
            if (Build.MANUFACTURER.toLowerCase().contains("meizu") || isSmartBarDevice()) {
                result = true;
            }
        } catch (Exception ex) {
            Logger.error("NotifyService", ex);
        }

        return result;
    }

    /**
     * Calls a static hasSmartBar method on Build by reflection; if it is absent, throws or returns
     * null, the fallback is true only for the device name mx2.
     */
    static boolean isSmartBarDevice() {
        boolean hasSmartBar = false;

        try {
            Class cls = Class.forName("android.os.Build");
            Method method = cls.getMethod("hasSmartBar");
            hasSmartBar = (Boolean) method.invoke((Object) null);
        } catch (Exception ex) {
            Logger.warn("NotifyService", "hasSmartBar check failed:" + ex.getMessage());
            hasSmartBar = Build.DEVICE.equals("mx2");
        }

        return hasSmartBar;
    }

    static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    static boolean isBeforeHoneycomb() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Xiaomi phones, whose notification icons get a transparent background.
     */
    static boolean isSpecialModel() {
        return Build.MANUFACTURER.toLowerCase().contains("xiaomi");
    }

    /**
     * The MIUI version name ("V8" ...); off MIUI the property is unset.
     */
    static String getRomVersion() {
        // Returns null when the reflective read in SystemProperties fails.
        return SystemProperties.getSystemProperty("ro.miui.ui.version.name");
    }

    static boolean isHuawei() {
        boolean result = false;

        try {
            // Example: manufacturer huawei with model Nexus 6P gives false, because the nexus
            // exclusion overrides all four vendor matches.
            if ((Build.MANUFACTURER.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor") || Build.MODEL.toLowerCase().contains("huawei")) && !Build.MODEL.toLowerCase().contains("nexus")) {
                result = true;
            }
        } catch (Exception ex) {
            Logger.error("NotifyService", ex);
        }

        return result;
    }
}
