/*
 * Stores notification settings in one preference file named by PreferenceNameEnum.NOTIFY_INFO,
 * through the get and put helpers of BasePreferenceStore. A single shared instance is created
 * lazily by getInstance, and each getter and setter pair uses one KeyConstant entry as its key and
 * supplies its own default on read.
 */
package com.dradenix.notify;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class NotifyPreference extends BasePreferenceStore {
    private static final Object LOCK = new Object();
    /**
     * Guarded by LOCK; stays null until the first getInstance call that has a usable context.
     */
    private static NotifyPreference instance = null;

    private NotifyPreference(Context context) {
        super(context);
    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.NOTIFY_INFO.toString();
    }

    @Override
    public int getMode() {
        return 0;
    }

    /**
     * A null context falls back to AppContext; if that is also null the method returns null, so
     * callers must check. Once the instance exists, later contexts are ignored and the first one
     * is kept.
     */
    public static NotifyPreference getInstance(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return null;
        } else {
            synchronized (LOCK) {
                if (NotifyPreference.instance == null) {
                    NotifyPreference.instance = new NotifyPreference(context);
                }
                return NotifyPreference.instance;
            }
        }
    }

    public void setWeatherSwitchOn(boolean on) {
        this.putBoolean(NotifyPreference.KeyConstant.NOTIFY_WEATHER_SWITCH, on);
    }

    public boolean isWeatherSwitchOn() {
        return this.getBoolean(NotifyPreference.KeyConstant.NOTIFY_WEATHER_SWITCH, false);
    }

    public boolean isExtendNotificationEnabled() {
        return this.getBoolean(NotifyPreference.KeyConstant.EXTEND_NOTIFICATION_ENABLE, false);
    }

    public void setExtendNotificationEnabled(boolean value) {
        this.putBoolean(NotifyPreference.KeyConstant.EXTEND_NOTIFICATION_ENABLE, value);
    }

    public void setTextColor(int color) {
        this.putInt(NotifyPreference.KeyConstant.NOTIFY_TEXT_COLOR, color);
    }

    public int getTextColor() {
        // Reads 0 when no color has been stored, the same default as getBackColor.
        return this.getInt(NotifyPreference.KeyConstant.NOTIFY_TEXT_COLOR, 0);
    }

    public void setBackColor(int type) {
        this.putInt(NotifyPreference.KeyConstant.NOTIFY_BACK_COLOR, type);
    }

    public int getBackColor() {
        return this.getInt(NotifyPreference.KeyConstant.NOTIFY_BACK_COLOR, 0);
    }

    public boolean isNeedTransfer() {
        // Unlike the other flags, this one reads true until something stores false.
        return this.getBoolean(NotifyPreference.KeyConstant.NEED_TRANSFER, true);
    }

    public void setNeedTransfer(boolean value) {
        this.putBoolean(NotifyPreference.KeyConstant.NEED_TRANSFER, value);
    }

    /**
     * Keys for the stored values; each constant is used by exactly one getter and setter pair
     * above.
     */
    public static enum KeyConstant implements PreferenceKey {
        NOTIFY_WEATHER_SWITCH,
        EXTEND_NOTIFICATION_ENABLE,
        NOTIFY_TEXT_COLOR,
        NOTIFY_BACK_COLOR,
        NEED_TRANSFER;

        private KeyConstant() {
        }
    }
}
