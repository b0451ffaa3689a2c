/*
 * Thin wrapper over one private SharedPreferences file named by PreferenceNameEnum.BADGE_INFO. It
 * stores per-type badge counts, per-type red-dot display types, and string values under
 * KeyConstant keys. When it is built with a null context there is no backing store: every save
 * does nothing and every read returns its default.
 */
package com.dradenix.badge;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.preferences.core.PreferenceNameEnum;
import com.dradenix.tool.preferences.core.PreferenceKey;

public class BadgePreference {
    public enum KeyConstant implements PreferenceKey {
        DISABLED_BADGE_LIST,          //被禁用的小红点列表
        RED_DOT_SHOW_TYPE,//显示红点与数字显示的区分类型
    }

    private SharedPreferences preferences = null;

    public BadgePreference(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences(PreferenceNameEnum.BADGE_INFO.toString(), Context.MODE_PRIVATE);
        }
    }

    public void saveBadgeNum(BadgeEvent.TYPE type, int count) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // Counts are keyed by the enum constant's name, so renaming a TYPE constant changes
            // its key and previously saved counts are no longer found; apply updates memory at
            // once and writes to disk asynchronously.
            editor.putInt(type.name(), count);
            editor.apply();
        }
    }

    public int getBadgeNum(BadgeEvent.TYPE type, int defaultCount) {
        int ret = defaultCount;
        if (preferences != null) {
            ret = preferences.getInt(type.name(), defaultCount);
        }
        return ret;
    }

    /**
     * BadgeHelper reads the DISABLED_BADGE_LIST JSON through this.
     */
    public String getStringValue(KeyConstant key, String defaultValue) {
        String ret = defaultValue;
        if (preferences != null) {
            ret = preferences.getString(key.name(), defaultValue);
        }
        return ret;
    }

    /**
     * 保存每个小红点显示更新的类型
     */
    public void saveRedDotShowType(BadgeEvent.TYPE type, int redDotShowType) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // The key is the two names concatenated, e.g. "RED_DOT_SHOW_TYPEMESSAGE_NUM_MY", so it
            // never collides with the plain count key "MESSAGE_NUM_MY".
            editor.putInt(KeyConstant.RED_DOT_SHOW_TYPE.name() + type.name(), redDotShowType);
            editor.apply();
        }
    }

    /**
     * 获取到每个小红点显示更新的类型
     */
    public int getRedDotShowType(BadgeEvent.TYPE type) {
        // -65535 is returned both when nothing was saved and when there is no backing store.
        int ret = -65535;
        if (preferences != null) {
            ret = preferences.getInt(KeyConstant.RED_DOT_SHOW_TYPE.name() + type.name(), -65535);
        }
        return ret;
    }

}
