/*
 * Deserializes JSON through one shared Gson instance created when the class loads. Callers cast
 * the returned Object.
 */
package com.dradenix.mjweather.feed.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson gson;

    static {
        gson = new Gson();
    }

    public static Object fromJson(String json, Class<?> clazz) {
        return gson.fromJson(json, clazz);
    }
}
