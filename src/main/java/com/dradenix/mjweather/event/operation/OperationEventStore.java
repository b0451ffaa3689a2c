/*
 * Stores the id of the last operation event and how many times it was shown, for each page, region
 * and city, in one private SharedPreferences file. Each key joins a prefix, the page string, the
 * region string and the city id. Reads return a default when the key parts are missing or nothing
 * is stored. Writes are skipped when the key parts or the value are invalid.
 */
package com.dradenix.mjweather.event.operation;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.mjweather.event.OperationEventKey;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class OperationEventStore {
    private SharedPreferences mPrefs;

    /**
     * A null context falls back to the application context, so the preferences file can still be
     * opened.
     */
    private OperationEventStore(Context context) {
        Context resolvedContext;
        if (context == null) {
            resolvedContext = AppContext.getContext();
        } else {
            resolvedContext = context;
        }
        this.mPrefs = resolvedContext.getSharedPreferences(getPreferenceName(), getPreferenceMode());
    }

    /**
     * Builds a new store on every call; every instance opens the same named file, so they all see
     * the same data.
     */
    public static OperationEventStore getInstance(Context context) {
        Context resolvedContext;
        if (context == null) {
            resolvedContext = AppContext.getContext();
        } else {
            resolvedContext = context;
        }
        return new OperationEventStore(resolvedContext);
    }

    private String getPreferenceName() {
        return PreferenceNameEnum.OPERATION_EVENT.toString();
    }

    private int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    public int getEventId(OperationEventKey operationEventKey) {
        if (operationEventKey == null || operationEventKey.getPage() == null || operationEventKey.getRegion() == null) {
            return -1;
        }
        // For page "w", region "#1" and a city id of 7, the key is "eventidw#17"; -1 means no id
        // is stored.
        return this.mPrefs.getInt("eventid" + operationEventKey.getPage().getPageStr() + operationEventKey.getRegion().getRegionStr() + operationEventKey.getCityId(), -1);
    }

    public void setEventId(OperationEventKey operationEventKey, int eventId) {
        // Only positive ids are written; zero, a negative id or an incomplete key leaves the
        // stored value unchanged.
        if (eventId > 0 && operationEventKey != null && operationEventKey.getPage() != null && operationEventKey.getRegion() != null) {
            SharedPreferences.Editor e = this.mPrefs.edit();
            e.putInt("eventid" + operationEventKey.getPage().getPageStr() + operationEventKey.getRegion().getRegionStr() + operationEventKey.getCityId(), eventId);
            e.apply();
        }
    }

    public int getShowCount(OperationEventKey operationEventKey) {
        if (operationEventKey == null || operationEventKey.getPage() == null || operationEventKey.getRegion() == null) {
            return 0;
        }
        // Uses the same key suffix as the event id but with a "showcount" prefix, and defaults to
        // 0.
        return this.mPrefs.getInt("showcount" + operationEventKey.getPage().getPageStr() + operationEventKey.getRegion().getRegionStr() + operationEventKey.getCityId(), 0);
    }

    public void setShowCount(OperationEventKey operationEventKey, int count) {
        if (count >= 0 && operationEventKey != null && operationEventKey.getPage() != null && operationEventKey.getRegion() != null) {
            SharedPreferences.Editor e = this.mPrefs.edit();
            e.putInt("showcount" + operationEventKey.getPage().getPageStr() + operationEventKey.getRegion().getRegionStr() + operationEventKey.getCityId(), count);
            e.apply();
        }
    }

    /**
     * Reads the current count and writes back that count plus one, so the first call on an unseen
     * key stores 1.
     */
    public void incrementShowCount(OperationEventKey operationEventKey) {
        if (operationEventKey != null && operationEventKey.getPage() != null && operationEventKey.getRegion() != null) {
            setShowCount(operationEventKey, getShowCount(operationEventKey) + 1);
        }
    }
}
