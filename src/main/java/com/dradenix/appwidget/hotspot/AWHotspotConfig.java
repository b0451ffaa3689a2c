/*
 * Saves and loads hotspot actions in AWPrefer as one string per widget size and hotspot position,
 * in the form "TYPE=value". setAction writes under the KEYS constant whose name joins the size and
 * position names. loadAction reads the key built by the same join. When nothing is stored,
 * loadAction falls back to a built-in default for that pair, and an empty result gives null,
 * meaning no action.
 */
package com.dradenix.appwidget.hotspot;

import android.text.TextUtils;

import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.PreferenceKey;

/**
 * key value storage for widget hotspot actions
 */
public class AWHotspotConfig {

    /**
     * Every read and write goes through this one AWPrefer, built on the application context.
     */
    private AWPrefer prefs;

    public AWHotspotConfig() {
        prefs = new AWPrefer(AppContext.getContext());
    }

    public void setAction(EWidgetSize size, EHotspotPosition eventId, AWCustomAction action) {
        // Stored as "<type name>=<value>": TYPE_APP with "phone_clock|phone_clock" is saved as
        // "TYPE_APP=phone_clock|phone_clock". action must be non-null.
        prefs.putString(toKey(size, eventId), action.actionType.name() + "=" + action.actionValue);
    }

    public AWCustomAction loadAction(EWidgetSize size, EHotspotPosition pos) {
        // Uses the same size-plus-position join as toKey, so a pair with nothing saved, even one
        // without a KEYS constant, gets its default string.
        String str = prefs.getString(size.name() + pos.name(), defaultActionString(size, pos));
        AWCustomAction act = null;

        // An empty string, which the defaults return for hotspots with no action, gives null.
        if (!TextUtils.isEmpty(str)) {
            // Only the first two parts are used, so "TYPE_APP=a|b=c" loads the value "a|b". An
            // unknown type name makes valueOf throw IllegalArgumentException.
            String[] sec = str.split("=");
            AWCustomAction.EActionTYPE actionType = AWCustomAction.EActionTYPE.valueOf(sec[0]);
            act = new AWCustomAction(actionType, sec[1]);
        }
        return act;
    }

    private KEYS toKey(EWidgetSize size, EHotspotPosition id) {
        // valueOf throws IllegalArgumentException if the joined name is not a KEYS constant.
        return KEYS.valueOf(size.name() + id.name());
    }

    private String defaultActionString(EWidgetSize size, EHotspotPosition id) {

        // Two-row sizes: left-side positions default to the clock and bottom-left ones to the
        // calendar, while right and middle positions get no action.
        if (size.equals(EWidgetSize.ST_4x2) || size.equals(EWidgetSize.ST_5x2)) {
            if (id == EHotspotPosition.LEFT || id == EHotspotPosition.LEFT_LEFT || id == EHotspotPosition.RIGHT_LEFT || id == EHotspotPosition.ONE_TIME_CLOCK) {
                return "TYPE_APP=phone_clock|phone_clock";
            } else if (id == EHotspotPosition.RIGHT || id == EHotspotPosition.LEFT_RIGHT || id == EHotspotPosition.RIGHT_RIGHT || id == EHotspotPosition.ONE_TIME_LEFT || id == EHotspotPosition.ONE_TIME_RIGHT) {
                return "";
            } else if (id == EHotspotPosition.BOTTOM_LEFT || id == EHotspotPosition.LEFT_BOTTOM_LEFT || id == EHotspotPosition.RIGHT_BOTTOM_LEFT || id == EHotspotPosition.ONE_TIME_CALENDAR) {
                return "TYPE_APP=phone_calendar|phone_calendar";
            } else if (id == EHotspotPosition.BOTTOM_RIGHT || id == EHotspotPosition.LEFT_BOTTOM_RIGHT || id == EHotspotPosition.RIGHT_BOTTOM_RIGHT) {
                // Bottom-right refresh is a 5x2-only default: (ST_5x2, RIGHT_BOTTOM_RIGHT) gives
                // "TYPE_EVENT=refresh", and (ST_4x2, RIGHT_BOTTOM_RIGHT) gives "".
                return size.equals(EWidgetSize.ST_4x2) ? "" : "TYPE_EVENT=refresh";
            } else if (id == EHotspotPosition.BOTTOM_MID) {
                return "";
            }
        } else if (size.equals(EWidgetSize.ST_4x1) || size.equals(EWidgetSize.ST_5x1)) {
            if (id == EHotspotPosition.LEFT || id == EHotspotPosition.ONE_TIME_CLOCK) {
                return "TYPE_APP=phone_clock|phone_clock";
            } else if (id == EHotspotPosition.LEFTZTE || id == EHotspotPosition.ONE_TIME_CALENDAR) {
                return "TYPE_APP=phone_calendar|phone_calendar";
            } else {
                return "";
            }
        }
        // Reached for other sizes and for two-row positions not listed above, such as LEFTZTE or
        // COVER.
        return "";
    }

    // 默认操作——操作类型=参量值；枚举名即偏好存储的键，不要乱改
    public enum KEYS implements PreferenceKey {
        /**
         * Only these pairs exist; for example there is no ST_4x1LEFT_LEFT, so setAction for that
         * pair throws in toKey.
         */
        ST_4x2LEFT,
        ST_4x2RIGHT,
        ST_4x2BOTTOM_LEFT,
        ST_4x2BOTTOM_MID,
        ST_4x2BOTTOM_RIGHT,

        ST_4x1LEFTZTE,
        ST_4x2LEFT_LEFT,
        ST_4x2LEFT_RIGHT,
        ST_4x2LEFT_BOTTOM_LEFT,
        ST_4x2LEFT_BOTTOM_RIGHT,
        ST_4x2RIGHT_LEFT,
        ST_4x2RIGHT_RIGHT,
        ST_4x2RIGHT_BOTTOM_LEFT,
        ST_4x2RIGHT_BOTTOM_RIGHT,

        ST_4x1LEFT,
        ST_4x1RIGHT,
        ST_4x1BOTTOM_LEFT,
        ST_4x1BOTTOM_MID,
        ST_4x1BOTTOM_RIGHT,

        ST_4x2LEFTZTE,

        ST_5x2LEFT,
        ST_5x2RIGHT,
        ST_5x2BOTTOM_LEFT,
        ST_5x2BOTTOM_MID,
        ST_5x2BOTTOM_RIGHT,

        ST_5x1LEFTZTE,

        ST_5x1LEFT,
        ST_5x1RIGHT,
        ST_5x1BOTTOM_LEFT,
        ST_5x1BOTTOM_MID,
        ST_5x1BOTTOM_RIGHT,

        ST_5x2LEFTZTE,

        ST_5x2LEFT_LEFT,
        ST_5x2LEFT_RIGHT,
        ST_5x2LEFT_BOTTOM_LEFT,
        ST_5x2LEFT_BOTTOM_RIGHT,
        ST_5x2RIGHT_LEFT,
        ST_5x2RIGHT_RIGHT,
        ST_5x2RIGHT_BOTTOM_LEFT,
        ST_5x2RIGHT_BOTTOM_RIGHT,

        ST_4x2ONE_TIME_CLOCK,
        ST_4x2ONE_TIME_LEFT,
        ST_4x2ONE_TIME_RIGHT,
        ST_4x2ONE_TIME_CALENDAR,
        ST_5x2ONE_TIME_CLOCK,
        ST_5x2ONE_TIME_LEFT,
        ST_5x2ONE_TIME_RIGHT,
        ST_5x2ONE_TIME_CALENDAR,
        ST_4x1ONE_TIME_CLOCK,
        ST_4x1ONE_TIME_CALENDAR,
        ST_5x1ONE_TIME_CLOCK,
        ST_5x1ONE_TIME_CALENDAR
    }
}
