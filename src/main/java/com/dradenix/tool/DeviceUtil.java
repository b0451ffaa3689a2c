/*
 * Static helpers on the application context from AppContext: resource lookups, screen sizes and
 * unit conversion, bar and version checks, the soft keyboard, connectivity, app and device
 * identifiers, and memory and storage sizes. Many public names are aliases that call a single
 * worker, so a change to a worker changes every alias. Failures from the system, such as missing
 * permissions, unreadable files or absent system resources, are caught in most helpers and turned
 * into "", 0 or false. The only shared state is the cached first-run answer.
 */
package com.dradenix.tool;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static device, resource, screen and network helpers on the application context (AppContext).
 * Several names of the app stand for one job; each such name calls the one method doing it.
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";
    /**
     * Null until isFirstRun reads the stored flag once; it then holds that answer for the life of
     * the process.
     */
    private static Boolean firstRun;

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    // ---------------------------------------------------------------- resources

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getStringById(int resId) {
        return getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        // Resolves against the application context, so theme-dependent colours follow the app
        // theme rather than an activity's.
        return getColor(getAppContext(), resId);
    }

    public static int getColor(Context context, int resId) {
        // ContextCompat picks the themed lookup on newer platforms and the older one before it.
        return ContextCompat.getColor(context, resId);
    }

    public static int getColorById(Context context, int resId) {
        return getColor(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getAppContext(), resId);
    }

    public static float getDimension(int resId) {
        // Returns the raw float pixels of the dimension, with no rounding, unlike
        // getDimensionPixelSize.
        return getResources().getDimension(resId);
    }

    public static float getDimen(int resId) {
        return getDimension(resId);
    }

    public static float getDimen(Context context, int resId) {
        // Uses the given context's resources, which may carry a different configuration than the
        // application context.
        return context.getResources().getDimension(resId);
    }

    public static float getFloatDimen(int resId) {
        return getDimension(resId);
    }

    public static float dimenToPx(int resId) {
        return getDimension(resId);
    }

    // ---------------------------------------------------------------- screen and units

    private static DisplayMetrics getDisplayMetrics() {
        // Every size and density helper below reads from this one DisplayMetrics of the
        // application resources.
        return getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static float getScreenDensity() {
        return getDensity();
    }

    public static int getDensityDpi() {
        return getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth() {
        // The current orientation's width, which changes when the screen rotates.
        return getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /** Rounds to the nearest pixel, e.g. 1.5 dp at density 3 gives 5 px. */
    public static int dp2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPixels(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // Rounds to the nearest pixel, e.g. 14 sp at a scaled density of 2 gives (int) 28.5 = 28
        // px.
        return (int) (sp * getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float pxToSp(float px) {
        // No rounding, so the result keeps the fraction, e.g. 27 px at scaled density 2 gives 13.5
        // sp.
        return px / getDisplayMetrics().scaledDensity;
    }

    /** A pixel dimension read from attributes, turned into the sp that setTextSize(float) takes. */
    public static float convertDimension(float px) {
        return pxToSp(px);
    }

    /** The distance in pixels a touch may move before it counts as a scroll. */
    public static int getEdgeTolerance() {
        return ViewConfiguration.get(getAppContext()).getScaledTouchSlop();
    }

    public static boolean isLargeScreen() {
        // The size bits are masked out before comparing, so extra-large screens also count as
        // large.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static int getSystemDimen(String name) {
        // Looks the dimension up in the framework's own resources by name; id 0 means this build
        // lacks it and the helper returns 0.
        int id = Resources.getSystem().getIdentifier(name, "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    /** The top padding a view needs to clear the status bar, 0 where the bar is not translucent. */
    public static int getStatusBarPadding() {
        return isTranslucentStatusBar() ? getStatusBarHeight() : 0;
    }

    public static int getNavigationBarHeight() {
        // Returns 0 when the configuration reports no navigation bar, even if the framework
        // defines a height.
        return hasNavigationBar() ? getSystemDimen("navigation_bar_height") : 0;
    }

    public static int getBottomBarHeight() {
        return getNavigationBarHeight();
    }

    public static int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        // Resolved from the application theme; when the theme has no actionBarSize the height is
        // 0.
        if (getAppContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Turns the theme's complex dimension value into whole pixels with the current
            // metrics.
            return TypedValue.complexToDimensionPixelSize(tv.data, getDisplayMetrics());
        }
        return 0;
    }

    public static boolean hasNavigationBar() {
        return hasNavigationBar(getAppContext());
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Reads the framework flag config_showNavigationBar; a build without that flag counts as
        // having no navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Huawei lets the user hide the navigation bar ("navigationbar_is_min"). */
    public static boolean isNavigationBarHideEnabled() {
        // Settings.Global returns the default 0 when the key is absent, so other devices report
        // false.
        return Settings.Global.getInt(getAppContext().getContentResolver(), "navigationbar_is_min", 0) != 0;
    }

    /** Full-screen gestures instead of a navigation bar ("force_fsg_nav_bar"). */
    public static boolean isLeanbackMode() {
        return Settings.Global.getInt(getAppContext().getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    public static boolean hasNotch() {
        int id = Resources.getSystem().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        // The cutout is defined as a framework string; an empty string or a missing resource means
        // no notch.
        return id > 0 && !TextUtils.isEmpty(Resources.getSystem().getString(id));
    }

    // ---------------------------------------------------------------- versions and status bar

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isKitKatOrLater() {
        return hasKitKat();
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isBeforeHoneycomb() {
        // Checks for a platform version below Honeycomb.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /** Windows draw under a translucent status bar from KitKat on (FLAG_TRANSLUCENT_STATUS). */
    public static boolean isTranslucentStatusBar() {
        // Every status-bar name below is an alias of this one version check, so all of them change
        // together.
        return hasKitKat();
    }

    public static boolean isTranslucentStatusSupported() {
        return isTranslucentStatusBar();
    }

    public static boolean isTranslucentStatusBarSupported() {
        return isTranslucentStatusBar();
    }

    public static boolean hasTranslucentStatus() {
        return isTranslucentStatusBar();
    }

    public static boolean hasTranslucentStatusBar() {
        return isTranslucentStatusBar();
    }

    public static boolean needsTranslucentStatusBar() {
        return isTranslucentStatusBar();
    }

    public static boolean isImmersiveStatusBar() {
        return isTranslucentStatusBar();
    }

    public static boolean hasImmersiveStatusBar() {
        return isTranslucentStatusBar();
    }

    public static boolean isImmersiveEnabled() {
        return isTranslucentStatusBar();
    }

    public static boolean hasStatusBarInset() {
        return isTranslucentStatusBar();
    }

    public static boolean isNeedStatusBarPadding() {
        return isTranslucentStatusBar();
    }

    /** adjustResize does not work under a translucent status bar, so the keyboard needs help. */
    public static boolean needsSoftInputWorkaround() {
        return isTranslucentStatusBar();
    }

    public static boolean needsKeyboardResizer() {
        return needsSoftInputWorkaround();
    }

    public static boolean isSoftKeyboardResizeEnabled() {
        return needsSoftInputWorkaround();
    }

    /** With a navigation bar the window pans for the keyboard instead of resizing. */
    public static boolean needsAdjustPan(Context context) {
        return hasNavigationBar(context);
    }

    /** Low-RAM devices defer the background work of a resume. */
    public static boolean needDelayOnResume() {
        // isLowRamDevice is a fixed property of the device, so this answer does not change while
        // the app runs.
        return ((ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    public static boolean isOverlaySupported() {
        // Before Marshmallow overlays need no runtime grant, so only newer versions ask
        // Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getAppContext());
    }

    public static boolean isHuawei() {
        // Compared without regard to case, so any capitalisation of the maker name matches.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSmartBarDevice() {
        return MeizuNavBarUtils.isSmartBarDevice();
    }

    /** The AirNut air monitor is not offered in the OEM (ZTE) build. */
    public static boolean isAirNutUnsupported() {
        return ZteChannelUtils.isZteWeatherApp();
    }

    public static boolean isWebpSupported() {
        // Checks for a platform version of Jelly Bean MR2 or later; the three names below all call
        // this method.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean supportsWebp() {
        return isWebpSupported();
    }

    public static boolean isSupportWebp() {
        return isWebpSupported();
    }

    public static boolean supportWebp() {
        return isWebpSupported();
    }

    // ---------------------------------------------------------------- keyboard

    private static InputMethodManager getInputMethodManager() {
        // Taken from the application context; the keyboard calls below only need a view's window
        // token.
        return (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            // Uses the view's window token; a view that is not attached has no token and the call
            // has no effect.
            getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(Window window) {
        if (window != null) {
            // The decor view carries the window's token, so any focused field in that window loses
            // the keyboard.
            hideKeyboard(window.getDecorView());
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            // Focus is requested first, since the input method only shows for a view that has
            // focus.
            view.requestFocus();
            // SHOW_IMPLICIT is a request the system may decline, for example when a hardware
            // keyboard is present.
            getInputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    // ---------------------------------------------------------------- network

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager counts as offline for every network check.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        // Connected, not merely connecting, so a network that is still coming up counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean hasNetwork() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork();
        // Checks the type of the active network only, so Wi-Fi that is on but not the active
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    /** Statistics flag sent with weather updates: whether the update went over Wi-Fi. */
    public static boolean isStatFlagOn() {
        return isWifi();
    }

    /** "wifi", "2G", "3G", "4G", "unknown" for another mobile type, or "" when offline. */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any non-Wi-Fi network is sorted by its mobile subtype; for example HSPAP gives "3G" and
        // LTE gives "4G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Subtypes not named above, including newer mobile generations, all fall back to
            // "unknown".
            default:
                return "unknown";
        }
    }

    public static String getNetType() {
        return getNetworkType();
    }

    // ---------------------------------------------------------------- app and device ids

    private static PackageInfo getPackageInfo() {
        try {
            // Failures are logged and give null, which the callers below turn into 0 or "".
            return getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 stands for an unknown version, since the lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode() {
        return getVersionCode();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getVersion() {
        return getVersionName();
    }

    /**
     * True in the process of the app's first run: the first call reads and clears the stored flag,
     * later calls in the same process return the same answer.
     */
    public static synchronized boolean isFirstRun() {
        // The method is synchronized, so two threads racing on the first call read and clear the
        // flag only once.
        if (firstRun == null) {
            DefaultPrefer prefer = new DefaultPrefer();
            // A missing key reads as true, so a fresh install reports its first run.
            firstRun = prefer.getBoolean(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, true);
            if (firstRun) {
                // The stored flag is cleared at once, so the next process sees false while this
                // process keeps its cached true.
                prefer.putBoolean(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, false);
            }
        }
        return firstRun;
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The IMEI, or "" without the phone permission. */
    @SuppressWarnings("MissingPermission")
    public static String getIMEI() {
        try {
            // The exception is caught because reading the device id throws without the phone-state
            // permission.
            String imei = getTelephonyManager().getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei() {
        return getIMEI();
    }

    /** The IMEI, else the Android id. */
    public static String getDeviceId() {
        String imei = getIMEI();
        // An empty IMEI, with no permission or on a device without telephony, falls back to the
        // Android id.
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    public static String getIdentifier() {
        return getDeviceId();
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so callers never see null from this helper.
        return id == null ? "" : id;
    }

    @SuppressWarnings("MissingPermission")
    public static String getIccid() {
        try {
            String iccid = getTelephonyManager().getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        return getMacAddress(getAppContext());
    }

    @SuppressWarnings("MissingPermission")
    public static String getMacAddress(Context context) {
        try {
            // Always the application context's WifiManager, whatever context is passed in.
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getBluetoothMac() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no default adapter and gets "".
            return adapter == null ? "" : adapter.getAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBasebandVersion() {
        String radio = Build.getRadioVersion();
        // Null when the radio version is unknown; "" is returned then.
        return radio == null ? "" : radio;
    }

    private static String readLineValue(String file, String prefix) {
        // try-with-resources closes the reader on every path, including the early returns inside
        // the loop.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (prefix == null) {
                    // With no prefix the first line of the file is the whole answer, trimmed.
                    return line.trim();
                }
                if (line.startsWith(prefix)) {
                    // The text after the first colon, trimmed; e.g. "Serial\t\t: 00ab" gives
                    // "00ab". A matching line with no colon gives the whole line, since indexOf
                    // returns -1 and -1 + 1 is 0.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "read " + file + " failed");
        }
        // A missing file, an unreadable file or no matching line all end here with "".
        return "";
    }

    /** The "Serial" line of /proc/cpuinfo, or "". */
    public static String getCpuId() {
        return readLineValue("/proc/cpuinfo", "Serial");
    }

    /** The CID of the first SD/MMC card, or "". */
    public static String getSdCardId() {
        return readLineValue("/sys/block/mmcblk0/device/cid", null);
    }

    public static String getDeviceInfo() {
        // Joins maker, model and release with spaces, e.g. maker "M", model "X1" and release "9"
        // give "M X1 Android 9".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getCountryCode() {
        // The country of the default locale, which can be "" when the locale names no country.
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isNumeric(String str) {
        // Empty or null text is not numeric, since isDigitsOnly alone would accept "".
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    // ---------------------------------------------------------------- memory and storage

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        // Filled in place by the ActivityManager; every call takes a fresh snapshot.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return getMemoryInfo().totalMem;
    }

    public static long getAvailableMemory() {
        return getMemoryInfo().availMem;
    }

    public static long getTotalRomSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are longs, so large partitions do not overflow as int arithmetic would.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableRomSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to the app, which can be fewer than the free blocks the
        // system holds.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static boolean isSdcardAvailable() {
        // Only the fully mounted state counts; a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isScreenOn() {
        // Interactive means the device is ready for user input, which is the screen-on state on
        // phones.
        return ((PowerManager) getAppContext().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
