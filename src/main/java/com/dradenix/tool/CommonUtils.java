/*
 * Static helpers for resource lookups, string and JSON checks, press tinting on views, a click
 * throttle, and listing the activities that the app's own package declares. The resource helpers
 * read a context that is captured once, when the class first loads, so AppContext must already
 * hold a context by then. The click throttle keeps a single timestamp that every caller shares.
 */
package com.dradenix.tool;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 通用工具类。
 */
public class CommonUtils {
    //TODO 判断字符串是否为空请使用TextUtils.isEmpty(String text);

    private static Context context = AppContext.getContext();

    /**
     * Treats the literal text "null" the same as a null or empty string, so a value that was
     * serialized from a null reference counts as empty.
     */
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * 通过id获取资源图片
     *
     * @param resId
     */
    public static final Drawable getDrawableById(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * 通过id获取颜色
     *
     * @param resId
     */
    public static final int getColorById(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * 通过id获取字符串
     *
     * @param resId
     */
    public static final String getStringById(int resId) {
        return context.getString(resId);
    }

    /**
     * 判断 SDCARD 是否安装并且读写正常
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * This replaces any touch listener already set on the view. Nothing is installed when the view
     * has no background, because the tint is applied to that background drawable.
     */
    public static void applyPressFeedback(final View target) {
        final Drawable drawable = target.getBackground();

        if (drawable != null) {
            target.setOnTouchListener(new View.OnTouchListener() {
                private static final String TAG = "===";

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // SRC_ATOP paints translucent black only over the drawable's own
                            // pixels. An alpha of 0x33 is 51 out of 255, which darkens the
                            // drawable by about 20 percent.
                            drawable.setColorFilter(0x33000000,
                                    PorterDuff.Mode.SRC_ATOP);
                            target.invalidate();
                            Log.i(TAG, "button ACTION_DOWN ");
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        // UP and CANCEL both clear the filter, so a press that slides off the view
                        // or is taken over by a parent does not leave the view darkened.
                        case MotionEvent.ACTION_UP:
                            drawable.clearColorFilter();
                            Log.i(TAG, "button ACTION_CANCEL ");
                            target.invalidate();
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own click and
                    // press handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * This gives the same feedback as applyPressFeedback, but tints the image's foreground
     * drawable with the caller's color.
     */
    public static void applyImageTintFeedback(final ImageView imageView, final int tintColor) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            imageView.setOnTouchListener(new View.OnTouchListener() {
                private static final String TAG = "===";

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColorFilter(tintColor,
                                    PorterDuff.Mode.SRC_ATOP);
                            imageView.invalidate();
                            Log.i(TAG, "button ACTION_DOWN ");
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            drawable.clearColorFilter();
                            Log.i(TAG, "button ACTION_CANCEL ");
                            imageView.invalidate();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * check input is a Json String
     *
     * @param text
     */
    public static boolean isValidJson(String text) {
        // Accepts text that parses as either a JSON object or a JSON array. "{}" passes on the
        // first try, "[1]" fails as an object but passes as an array, and "abc" fails both and
        // returns false.
        try {
            new JSONObject(text);
        } catch (JSONException ex) {
            try {
                new JSONArray(text);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    private static long lastClickTime;
    /**
     * A click is allowed only when more than 500 ms have passed since the last allowed click, and
     * refused calls do not move the timestamp. Calls made 300 ms and then 600 ms after an allowed
     * click are refused and then allowed.
     */
    public static boolean shouldAllowClick() {
        if (System.currentTimeMillis() -lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Activities that are null or have an empty name are skipped. If the package is not found, the
     * method returns an immutable empty list.
     */
    public static List<String> getActivityNames(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_ACTIVITIES);
            List<ActivityInfo> arrayList = new ArrayList<>(
                    Arrays.asList(packageInfo.activities));
            List<String> names = new ArrayList<>();
            for (ActivityInfo ai : arrayList) {
                if (ai != null && !TextUtils.isEmpty(ai.name)) {
                    names.add(ai.name);
                }
            }
            return names;
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }

    public static List<String> getActivityLabels(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_ACTIVITIES);
            List<ActivityInfo> arrayList = new ArrayList<>(
                    Arrays.asList(packageInfo.activities));
            List<String> names = new ArrayList<>();
            for (ActivityInfo ai : arrayList) {
                if (ai != null && !TextUtils.isEmpty(ai.name)) {
                    // Keeps only the text after the last dot, so "com.example.ui.MainActivity"
                    // becomes "MainActivity". A name with no dot is kept whole, because
                    // lastIndexOf returns -1.
                    String simpleName = ai.name.substring(ai.name.lastIndexOf(".") + 1);
                    CharSequence label = ai.loadLabel(packageManager);
                    // A non-empty label is appended in parentheses, as in
                    // "MainActivity(Settings)". If the label equals either of two fixed label
                    // strings, only the simple name is listed.
                    if (!TextUtils.isEmpty(label) && !"墨迹天气".equals(label)
                            && !"墨迹Alpha版".equals(label)) {
                        simpleName += "(" + label + ")";
                    }
                    names.add(simpleName);
                }
            }
            return names;
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }

}
