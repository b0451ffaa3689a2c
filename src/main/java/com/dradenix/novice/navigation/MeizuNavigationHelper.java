/*
 * Groups static helpers for the tutorial screens: hiding the navigation bar on devices that report
 * a smart bar, throttling clicks, and checking whether a package is installed at a given version.
 * isAppUpToDate calls checkInstalledVersion, which scans the list from getInstalledPackageList,
 * and the click throttle shares one static timestamp across all callers.
 */
package com.dradenix.novice.navigation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.dradenix.novice.data.TutorialAppInfo;
import com.dradenix.tool.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeizuNavigationHelper {

    private static final String TAG = MeizuNavigationHelper.class.getSimpleName();

    /**
     * Looks up setSystemUiVisibility and the hide-navigation flag by reflection and applies the
     * flag to the given view; failures are logged or printed rather than thrown, and nothing
     * happens where isMeizuDevice is false.
     */
    public static void hideNavigationBar(View view) {
        if (isMeizuDevice()) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility", new Class[]{Integer.TYPE});
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object[] args = new Object[1];
                try {
                    args[0] = field.get(null);
                } catch (Exception ex) {
                    Logger.debug(TAG, ex.getMessage());
                }
                method.invoke(view, args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Asks Build.hasSmartBar by reflection; if that call fails, only the device name mx2 turns the
     * answer to true.
     */
    public static boolean isMeizuDevice() {
        boolean hasSmartBar = false;

        try {
            Class cls = Class.forName("android.os.Build");
            Method method = cls.getMethod("hasSmartBar");
            hasSmartBar = ((Boolean) method.invoke((Object) null)).booleanValue();
        } catch (Exception ex) {
            Logger.debug("MeizuTool", ex.getMessage());
            if (Build.DEVICE.equals("mx2")) {
                hasSmartBar = true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                hasSmartBar = false;
            }
        }

        return hasSmartBar;
    }

    public static boolean allowClick() {
        return isIntervalElapsed(500L);
    }

    /**
     * Shared by every caller of isIntervalElapsed, so one accepted click blocks all others for the
     * interval.
     */
    private static long lastClickTime = 0;

    /**
     * Example with interval 500: last accepted at 1000 ms, a call at 1400 returns false and keeps
     * the timestamp, a call at 1501 returns true and stores the current time. Math.abs makes a
     * clock moved back by more than the interval count as elapsed too.
     */
    public static boolean isIntervalElapsed(long interval) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > interval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Any exception during the check leaves state 2, so a failure reads as not up to date.
     */
    public static boolean isAppUpToDate(Context context, TutorialAppInfo info) {
        String packageName = info.packageName;
        int serverVersion = info.versionCode;
        // 1: installed and up to date, 2: not installed, 3: installed but outdated
        int localState = 2;
        try {
            localState = checkInstalledVersion(context,packageName, serverVersion);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        if (1 == localState) {
            return true;
        }
        return false;
    }

    /**
     * Returns 2 if no package name matches ignoring case, 3 if the installed versionCode is below
     * the target, otherwise 1; for example target 12 with installed 10 gives 3, while installed 12
     * or 13 gives 1.
     */
    public static int checkInstalledVersion(Context context, String packageName, int targetAppVersionCode) {
        List<PackageInfo> packageInfoList = getInstalledPackageList(context);
        for (PackageInfo pi : packageInfoList) {
            if (packageName.equalsIgnoreCase(pi.applicationInfo.packageName)) {
                try {
                    int localAppVersionCode = pi.versionCode;
                    if (targetAppVersionCode >  localAppVersionCode) {
                        return 3;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }
        }
        return 2;
    }

    /**
     * Copies the PackageManager result into a new list; flags 0 requests no extra package details.
     */
    public static List<PackageInfo> getInstalledPackageList(Context context) {
        List<PackageInfo> packageInfoList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pf = pm.getInstalledPackages(0);
        for (Iterator iterator = pf.iterator(); iterator.hasNext();) {
            PackageInfo pi = (PackageInfo) iterator.next();
            packageInfoList.add(pi);
        }
        return packageInfoList;
    }
}
