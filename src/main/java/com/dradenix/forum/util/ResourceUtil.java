/*
 * Reads drawables, strings, colors, dimensions and density from the Resources of ForumUtil's app
 * context, so callers need no Context of their own.
 */
package com.dradenix.forum.util;

import android.graphics.drawable.Drawable;

public class ResourceUtil {
    public static Drawable getDrawable(int id){
        return ForumUtil.appContext.getResources().getDrawable(id);
    }

    public static String getString(int id){
        return ForumUtil.appContext.getResources().getString(id);
    }
    public static int getColor(int id){
        return ForumUtil.appContext.getResources().getColor(id);
    }
    public static float getDimension(int id){
        // Resources.getDimension returns pixels, already scaled by the display metrics.
        return ForumUtil.appContext.getResources().getDimension(id);
    }
    public static float getDensity(){
        return ForumUtil.appContext.getResources().getDisplayMetrics().density;
    }
}
