package com.dradenix.appwidget.core;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

/**
 * The widgets' settings: the city the widget shows, the text colour, the background of the built-in
 * skin (background type) and of image skins (background mode), the screen resolution that picks a
 * skin's layout, and the hot-spot actions (stored by AWHotspotConfig under "size name + position
 * name").
 */
public class AWPrefer extends BasePreferenceStore {

    public AWPrefer(Context context) {
        super(context);
    }

    @Override
    public String getFileName() {
        return "aw_prefer";
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    public enum AWKey implements PreferenceKey {
        WIDGET_CITY_ID, RESOLUTION, TEXT_COLOR, TEXT_COLOR_MIGRATED, BACKGROUND_TYPE, BACKGROUND_MODE,
        CLOCK_ANIMATION
    }

    /** A hot-spot key built at run time (size name + position name). */
    public String getString(String key, String defValue) {
        return getRawString(key, defValue);
    }

    /** -1 (opaque white) unless a colour was chosen. */
    public int getTextColor() {
        return getInt(AWKey.TEXT_COLOR, -1);
    }

    public void setWidgetTextColor(int color) {
        setInt(AWKey.TEXT_COLOR, color);
    }

    public boolean isTextColorMigrated() {
        return getBoolean(AWKey.TEXT_COLOR_MIGRATED, false);
    }

    public void setTextColorMigrated(boolean migrated) {
        setBoolean(AWKey.TEXT_COLOR_MIGRATED, migrated);
    }

    /** Built-in skin: 0 draws the day or night background, 1 the plain one. */
    public int getBackgroundType() {
        return getInt(AWKey.BACKGROUND_TYPE, 1);
    }

    public void setOrgStyle(int type) {
        setInt(AWKey.BACKGROUND_TYPE, type);
    }

    public void setWidgetUseBackOrg(int type) {
        setInt(AWKey.BACKGROUND_TYPE, type);
    }

    /** Image skins: 0 draws the skin's background, any other value none. */
    public int getBackgroundMode() {
        return getInt(AWKey.BACKGROUND_MODE, 0);
    }

    public void setSkinStyle(int mode) {
        setInt(AWKey.BACKGROUND_MODE, mode);
    }

    public void setWidgetUseBack(int mode) {
        setInt(AWKey.BACKGROUND_MODE, mode);
    }

    public void setClockAnimation(boolean show) {
        setBoolean(AWKey.CLOCK_ANIMATION, show);
    }
}
