/*
 * Holds on/off switches for kinds of notification, plus the time of the last report, in a private
 * preference file named "setting_notification_prefer". One lazily built instance from the
 * synchronized getInstance serves all callers. Every switch is read through a getter that supplies
 * its default and is written through the single setNotification method, keyed by KeyConstant.
 */
package com.dradenix.tool.preferences;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.ZteChannelUtils;
import com.dradenix.tool.preferences.core.CachedPreferences;
import com.dradenix.tool.preferences.core.PreferenceKey;

public class SettingNotificationPrefer extends CachedPreferences {
    private static SettingNotificationPrefer sInstance = null;

    public synchronized static SettingNotificationPrefer getInstance() {
        if (null == sInstance) {
            sInstance = new SettingNotificationPrefer();
        }
        return sInstance;
    }

    private SettingNotificationPrefer() {
        super(AppContext.getContext());
    }

    @Override
    public String getFileName() {
        return "setting_notification_prefer";
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    public boolean isNewMessageNotify() {
        // The default for new-message notices depends on the app channel: off when the channel
        // check returns true, on otherwise. A stored value wins in both cases.
        if (ZteChannelUtils.isZteWeatherApp()) {
            return getBoolean(KeyConstant.PREF_KEY_MN_NEW_MESSAGE, false);
        } else {
            return getBoolean(KeyConstant.PREF_KEY_MN_NEW_MESSAGE, true);
        }
    }

    public boolean isRainRemind() {
        // The rain, disaster, comment, friend-update and information switches all default to on.
        return getBoolean(KeyConstant.PREF_KEY_MN_RAIN_REMIND, true);
    }

    public boolean isDisasterRemind() {
        return getBoolean(KeyConstant.PREF_KEY_MN_DISASTER_REMIND, true);
    }

    public boolean isCommentNotify() {
        return getBoolean(KeyConstant.PREF_KEY_MN_COMMENT, true);
    }

    public boolean isFriendUpdateNotify() {
        return getBoolean(KeyConstant.PREF_KEY_MN_FRIEND_UPDATE, true);
    }

    public boolean isInformationNotify() {
        return getBoolean(KeyConstant.PREF_KEY_MN_INFORMATION, true);
    }

    public boolean isNotDisturb() {
        // Do-not-disturb is the only switch here that defaults to off regardless of channel.
        return getBoolean(KeyConstant.PREF_KEY_MN_NOT_DISTURB, false);
    }


    /**
     * Callers pick the switch by passing its KeyConstant, and the matching getter above reads the
     * value back.
     */
    public void setNotification(KeyConstant key, boolean isOpen) {
        putBoolean(key, isOpen);
    }

    public static enum KeyConstant implements PreferenceKey {
        PREF_KEY_MN_NEW_MESSAGE, PREF_KEY_MN_RAIN_REMIND, PREF_KEY_MN_DISASTER_REMIND,
        PREF_KEY_MN_POLLUTION_REMIND, PREF_KEY_MN_MOVE_METEOROLOGICAL, PREF_KEY_MN_COMMENT,
        PREF_KEY_MN_FRIEND_UPDATE, PREF_KEY_MN_INFORMATION, PREF_KEY_MN_NOT_DISTURB,
        PREF_LAST_UP_TIME
    }

    /**
     * 记录上次上报的时间
     */
    public void setLastUpTime(int time) {
        putInt(KeyConstant.PREF_LAST_UP_TIME, time);
    }

    public int getLastUpTime() {
        // Returns 0 until setLastUpTime is first called.
        return getInt(KeyConstant.PREF_LAST_UP_TIME, 0);
    }


}
