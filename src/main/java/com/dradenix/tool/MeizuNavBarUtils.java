/*
 * Detects devices that have a smart bar and hides their navigation bar through reflection, saving
 * a negative result in DefaultPrefer. isSmartBarDevice checks that saved flag first, so once
 * hideNavigationBar has stored false, later checks return false without using reflection.
 */
package com.dradenix.tool;

import android.os.Build;
import android.view.View;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 魅族 导航栏隐藏帮助类
 *
 */
public class MeizuNavBarUtils {
    /**
     * 隐藏导航栏
     *
     * @param container 根 View UI
     */
    public static void hideNavigationBar(View container) {
        DefaultPrefer prefer = new DefaultPrefer();
        if (!isSmartBarDevice()) {
            prefer.setHasSmartbar(false);
        } else {
            //魅族设备
            try {
                Method hideBar = View.class.getMethod("setSystemUiVisibility", int.class);
                Field value = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object[] args = new Object[1];
                try {
                    // If the constant cannot be read, args[0] stays null and the invoke below
                    // throws. The outer catch absorbs that exception, and the bar is left as it
                    // was.
                    args[0] = value.get(null);
                } catch (Exception e) {
                    Logger.e("MeizuTool", e);
                }
                hideBar.invoke(container, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否魅族导航栏设备
     */
    public static boolean isSmartBarDevice() {
        if (!new DefaultPrefer().hasSmartbar()) return false;
        boolean result;
        try {
            // Looks up a static hasSmartBar method on Build; if the method is missing, the catch
            // falls back to matching the device name.
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            Logger.e("MeizuTool", e);
            if (android.os.Build.DEVICE.equals("mx2")) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 是否是魅族设备
     */
    public static boolean isMeizuDevice() {
        try {
            // The manufacturer name is matched case-insensitively first, and isSmartBarDevice is
            // called only if that match fails.
            return Build.MANUFACTURER.toLowerCase().contains("meizu") ||
                    isSmartBarDevice();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
