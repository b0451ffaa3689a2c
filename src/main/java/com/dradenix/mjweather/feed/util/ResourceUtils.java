/*
 * Thin wrappers for reading strings, dimensions and colours, plus a raw resource decoder that
 * always closes its stream.
 */
package com.dradenix.mjweather.feed.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradenix.tool.DeviceUtil;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    public static String getString(int resId) {
        return DeviceUtil.getString(resId);
    }

    public static int getDimen(Context context, int resId) {
        // The cast drops any fractional part, so a dimension of 12.7 becomes 12.
        return (int) DeviceUtil.getDimen(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static float getFloatDimen(int resId) {
        return DeviceUtil.getFloatDimen(resId);
    }

    /**
     * The stream is closed in finally even if decoding throws, and a failure to close is ignored.
     * BitmapFactory returns null when the data cannot be decoded, and that null is passed back to
     * the caller.
     */
    public static Bitmap decodeRawResource(Context context, int id, BitmapFactory.Options opts) {
        Bitmap tmp;
        InputStream is = context.getResources().openRawResource(id);
        try {
            tmp = BitmapFactory.decodeStream(is, null, opts);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return tmp;
    }
}
