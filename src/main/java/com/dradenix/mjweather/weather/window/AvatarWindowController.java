package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dradenix.tool.AppContext;

/**
 * The banner side of the avatar's windows: keeps each city's stored window payload (WindowCacheDao) for
 * the avatar layout, and drops the stored payloads when they go stale (a new language).
 */
public class AvatarWindowController {
    private final SparseArray<WindowResp> windows = new SparseArray<>();

    public void updateWindowData(Context context, Integer areaId, ViewGroup avatarLayout) {
        if (areaId == null || context == null) {
            return;
        }
        WindowResp resp = new WindowCacheDao(context).loadWindow(areaId);
        if (resp != null) {
            windows.put(areaId, resp);
        } else {
            windows.remove(areaId);
        }
    }

    public WindowResp getWindowData(int areaId) {
        return windows.get(areaId);
    }

    public void clearCache() {
        windows.clear();
        new WindowCacheDao(AppContext.getContext()).clearWindows();
    }
}
