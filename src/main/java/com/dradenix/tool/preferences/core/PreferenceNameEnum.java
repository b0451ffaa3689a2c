package com.dradenix.tool.preferences.core;

/**
 * The SharedPreferences files of the app; a store's file is named by toString(), the constant's
 * name.
 */
public enum PreferenceNameEnum {
    DEFAULT,
    DEFAULT_PROCESS_SAFE,
    INDEX_PREFERENCE,
    SETTING_PREFERENCE,
    ACCOUNT_INFO,
    BADGE_INFO,
    SKIN_SHOP,
    USER_GUIDE,
    OPERATION_EVENT,
    VOICE_SHOP,
    ME_TAB,
    MOJI_AD,
    NOTIFY_INFO,
    APP_UPDATE,
    CREDIT,
    WEATHER_BG_PREFER,
    LOCATION_INFO
}
