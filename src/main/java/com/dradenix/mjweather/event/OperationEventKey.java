/*
 * Immutable lookup key of city id, page and region for cached operation events. It also provides
 * parsePage, which maps a page string onto the page enum.
 */
package com.dradenix.mjweather.event;

import android.text.TextUtils;

import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.mjweather.event.model.OperationEventRegion;

public class OperationEventKey {
    private int cityId;
    private OperationEventPage page;
    private OperationEventRegion region;

    public OperationEventKey(int cityId, OperationEventPage page, OperationEventRegion region) {
        this.cityId = cityId;
        this.page = page;
        this.region = region;
    }

    public OperationEventPage getPage() {
        return page;
    }

    public OperationEventRegion getRegion() {
        return region;
    }

    public int getCityId() {
        return cityId;
    }

    /**
     * Matching ignores case, so any casing of a page's getPageStr value is accepted. An empty or
     * null string, or any string other than those of the three listed pages, returns null.
     */
    public static OperationEventPage parsePage(String pageStr) {
        OperationEventPage ret = null;
        if (!TextUtils.isEmpty(pageStr)) {
            if (OperationEventPage.P_WEATHER_MAIN.getPageStr().equalsIgnoreCase(pageStr)) {
                ret = OperationEventPage.P_WEATHER_MAIN;
            } else if (OperationEventPage.P_SHORT_DETAIL.getPageStr().equalsIgnoreCase(pageStr)) {
                ret = OperationEventPage.P_SHORT_DETAIL;
            } else if (OperationEventPage.P_WEATHER_CORRECT.getPageStr().equalsIgnoreCase(pageStr)) {
                ret = OperationEventPage.P_WEATHER_CORRECT;
            }
        }
        return ret;
    }
}
