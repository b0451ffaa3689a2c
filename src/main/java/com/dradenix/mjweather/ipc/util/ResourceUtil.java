/*
 * Static shortcuts that forward string and color resource lookups by id to DeviceUtil and add no
 * logic of their own.
 */
package com.dradenix.mjweather.ipc.util;

import android.content.Context;

import com.dradenix.tool.DeviceUtil;

public class ResourceUtil {

    /**
     * 根据id获取string资源
     *
     * @param id
     * @return
     */
    public static String getString(int id) {
        return DeviceUtil.getStringById(id);
    }

    /**
     * 根据id获取color资源
     *
     * @param id
     * @return
     */
    public static int getColor(Context context, int id) {
        return DeviceUtil.getColorById(context, id);
    }

}
