/*
 * Reads and writes app-wide values in a private preference file named by
 * PreferenceNameEnum.DEFAULT_PROCESS_SAFE. Each getter and setter pair shares one KeyConstant
 * entry, and the getter supplies its own default when the entry is absent. Most accessors wrap the
 * CachedPreferences put/get helpers one to one. A few shape the value: the comma-joined widget
 * ids, the blanking of the literal text "null" for session ids, and the language and unit lookups
 * that fall back from stored value to sentinel to system locale. Instances are not shared, and
 * SettingPrefer's setters build a new one over the same file on each call.
 */
package com.dradenix.tool.preferences;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.core.CachedPreferences;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;
import com.dradenix.tool.preferences.units.UNIT_PRESSURE;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;

import java.util.Locale;

/**
 * 进程安全的全局 key value 存储
 */
public final class ProcessPrefer extends CachedPreferences {

    private static final String TAG = ProcessPrefer.class.getSimpleName();

    public ProcessPrefer(Context context) {
        super(context);
    }

    /**
     * Uses the application context from AppContext, so code without a Context, such as
     * SettingPrefer's setters, can build one on demand.
     */
    public ProcessPrefer() {
        super(AppContext.getContext());
    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.DEFAULT_PROCESS_SAFE.toString();
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    public void setAreaToReplace(String id) {
        putString(KeyConstant.KEY_AREA_TO_REPLACE, id);
    }

    public String getAreaToReplace() {
        return getString(KeyConstant.KEY_AREA_TO_REPLACE, "");
    }

    /**
     * 是否已经引导提示过打开定位设置
     */
    public boolean hasClosedLocationSwitch() {
        return getBoolean(KeyConstant.KEY_HAS_CLOSED_LOCATION_SWITCH, false);
    }

    /**
     * 已经引导用户打开定位设置页面
     */
    public void setHasClosedLocationSwitch() {
        // The flag is one-way: nothing in this class writes false for it.
        putBoolean(KeyConstant.KEY_HAS_CLOSED_LOCATION_SWITCH, true);
    }

    /**
     * 是否已经更新过数据库的时区字段(中时区)
     */
    public boolean hasUpdatedDbAreaTimeZone() {
        return getBoolean(KeyConstant.KEY_HAS_UPDATE_DB_AREA_TIME_ZONE, false);
    }

    /**
     * 标记已经更新过数据库的时区字段(中时区)
     */
    public void setUpdatedDbAreaTimeZone() {
        // Like the other "has done" flags here, this only ever stores true.
        putBoolean(KeyConstant.KEY_HAS_UPDATE_DB_AREA_TIME_ZONE, true);
    }

    /**
     * ZTE 批量二进制包更换主题后弹框内容
     */
    public String getZteThemeChangeContent() {
        return getString(KeyConstant.KEY_ZTE_THEME_CHANGE_CONTENT, "");
    }

    /**
     * 设置中兴弹框需要显示的内容
     */
    public void setZteThemeChangeContent(String dialogTip) {
        putString(KeyConstant.KEY_ZTE_THEME_CHANGE_CONTENT, dialogTip);
    }

    /**
     * 判断是否操作过城市
     */
    public boolean isCityOperated() {
        return getBoolean(KeyConstant.V5_CITY_OPERATED, false);
    }

    public void setCityOperated() {
        // Only sets the flag to true; this class offers no way to clear it.
        putBoolean(KeyConstant.V5_CITY_OPERATED, true);
    }

    public void setClientId(String clientId) {
        putString(KeyConstant.CLIENT_ID, clientId);
    }

    public String getClientId() {
        return getString(KeyConstant.CLIENT_ID, "");
    }

    public void setCurrentAreaId(int area) {
        putInt(KeyConstant.CURRENT_AREA_ID, area);
    }

    public int getCurrentAreaId() {
        // Returns -1 when no area id has been saved.
        return getInt(KeyConstant.CURRENT_AREA_ID, -1);
    }

    /**
     * 以逗号分隔保存 widget 对应的城市id
     */
    public void setWidgetAreaIds(int[] areaIds) {
        // Joins the ids with commas and no trailing separator: {101, 202} becomes "101,202", a
        // single id has no comma, and an empty array stores "". A null array fails on its length
        // before anything is written.
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < areaIds.length; i++) {
            value.append(areaIds[i]);
            if (i != areaIds.length - 1) {
                value.append(",");
            }
        }
        putString(KeyConstant.KEY_WIDGET_AREA_ID, value.toString());
    }

    public int[] getWidgetAreaIds() {
        int[] retInts;
        // With nothing stored, the default "-1,-1" yields {-1, -1}. A stored "" from an empty
        // array splits into one empty piece, so the result is {-1}, not an empty array.
        // String.split also drops trailing empty pieces, so "5," reads back as {5}.
        String ret = getString(KeyConstant.KEY_WIDGET_AREA_ID, "-1,-1");
        String[] strings = ret.split(",");
        retInts = new int[strings.length];
        for (int i = 0; i < retInts.length; i++) {
            try {
                // An entry that does not parse, such as "" or "abc", is set to -1 and its
                // stack trace is printed. The other entries are still filled in.
                retInts[i] = Integer.valueOf(strings[i]);
            } catch (NumberFormatException e) {
                retInts[i] = -1;
                e.printStackTrace();
            }
        }
        return retInts;
    }

    public void setCityNameOfLocation(String cityName) {
        putString(KeyConstant.KEY_CITY_NAME_OF_LOCATION, cityName);
        Logger.debug("ConcernedAreaDialog", "定位成功，保存定位城市对应的城市名 setCityNameOfLocation = " + cityName);
    }

    /**
     * 获取定位城市对应的城市名
     */
    public String getCityNameOfLocation() {
        return getString(KeyConstant.KEY_CITY_NAME_OF_LOCATION, "");
    }

    public void setSessionId(String sessionId) {
        // Only the exact text "null" is blanked; a real null reference is passed to putString
        // unchanged.
        if ("null".equals(sessionId)) {
            sessionId = "";
        }
        putString(KeyConstant.SESSION_ID, sessionId);
    }

    public void setSnsId(String snsId) {
        if ("null".equals(snsId)) {
            snsId = "";
        }
        putString(KeyConstant.SNS_ID, snsId);
    }

    @Deprecated
    public String getSessionId() {
        String sessionId = getString(KeyConstant.SESSION_ID, "");
        // Turns whatever CommonUtils.isEmptyOrNull treats as empty into "".
        return (CommonUtils.isEmptyOrNull(sessionId)) ? "" : sessionId;
    }

    @Deprecated
    public String getSnsId() {
        String snsId = getString(KeyConstant.SNS_ID, "");
        return (CommonUtils.isEmptyOrNull(snsId)) ? "" : snsId;
    }

    @Deprecated
    public boolean isLoggedIn() {
        String sessionId = getSessionId();
        // The value comes from getSessionId, and the extra empty-string test makes "" count as
        // logged out whatever isEmptyOrNull returns for it. A logged-in result writes the session
        // id to the info log.
        if (!CommonUtils.isEmptyOrNull(sessionId) && !"".equals(sessionId)) {
            Logger.info(TAG, "isLogin sessionId " + sessionId);
            return true;
        }
        return false;
    }

    public void clearSession() {
        // Removes both keys, after which getSessionId and getSnsId return "" and isLoggedIn
        // returns false.
        remove(KeyConstant.SNS_ID);
        remove(KeyConstant.SESSION_ID);
        Logger.info(TAG, "clear session and snsid success in Process Prefer");
    }

    public void setCurrentLanguage(String currentLanguage) {
        putString(KeyConstant.KEY_SETTING_CURRENT_LANGUAGE, currentLanguage);
    }

    public void setVoiceLanguage(String voiceLanguage) {
        putString(KeyConstant.KEY_SETTING_VOICE_LANGUAGE, voiceLanguage);
    }

    public void setTemperatureUnit(String tempUnit) {
        putString(KeyConstant.KEY_UNIT_TEMPERATURE, tempUnit);
    }

    public void setPressureUnit(String pressureUnit) {
        putString(KeyConstant.KEY_UNIT_PRESSURE, pressureUnit);
    }

    public void setSpeedUnit(String speedUnit) {
        putString(KeyConstant.KEY_UNIT_SPEED, speedUnit);
    }

    public void setUnitFollowLanguage(boolean is) {
        // When true, the unit getters ignore any stored unit and derive it from the current
        // language instead.
        putBoolean(KeyConstant.KEY_UNIT, is);
    }

    public String getCurrentLanguage(String language) {
        // Returns the caller's value only when nothing is stored; unlike
        // getCurrentLanguageOrDefault it gives no special meaning to "DEFAULT".
        return getString(KeyConstant.KEY_SETTING_CURRENT_LANGUAGE, language);
    }

    public String getVoiceLanguage(String language) {
        return getString(KeyConstant.KEY_SETTING_VOICE_LANGUAGE, language);
    }

    public String getVoiceLanguageOrDefault() {
        // "DEFAULT_VOICE" is a sentinel for no voice choice and falls through to the display
        // language. For example, with neither key stored and a zh_TW device locale, this returns
        // "TW".
        final String language = getString(KeyConstant.KEY_SETTING_VOICE_LANGUAGE, "DEFAULT_VOICE");
        if (language.equals("DEFAULT_VOICE")) {
            return getCurrentLanguageOrDefault();
        }
        return language;
    }

    public String getCurrentLanguageOrDefault() {
        // "DEFAULT" is a sentinel for no explicit choice, whether absent or stored as that text,
        // and falls back to the device locale.
        final String language = getString(KeyConstant.KEY_SETTING_CURRENT_LANGUAGE, "DEFAULT");
        if (language.equals("DEFAULT")) {
            return getDefaultLanguage();
        }
        return language;
    }

    private String getDefaultLanguage() {
        // Only Chinese locales are told apart: zh with country HK gives "HK", zh with TW gives
        // "TW", any other zh country gives "CN", and every non-Chinese locale also gives "CN"
        // (en_US gives "CN").
        Locale systemLocal = Locale.getDefault();
        String language = systemLocal.getLanguage().toUpperCase(systemLocal);
        String country = systemLocal.getCountry();
        if ("zh".equalsIgnoreCase(language)) {
            if ("HK".equalsIgnoreCase(country)) {
                return "HK";
            } else if ("TW".equalsIgnoreCase(country)) {
                return "TW";
            } else {
                return "CN";
            }
        } else {
            return "CN";
        }
    }

    public UNIT_TEMP getTempUnit(String tempUnit) {
        // When units follow language the argument is ignored. Otherwise the stored name, or the
        // argument when none is stored, goes to Enum.valueOf. That throws IllegalArgumentException
        // for a name that is not a UNIT_TEMP constant and NullPointerException for null.
        if (getUnitFollowLanguage()) {
            return UNIT_TEMP.getUnitTempByCurrentLanguage();
        } else {
            return UNIT_TEMP.valueOf(getString(KeyConstant.KEY_UNIT_TEMPERATURE, tempUnit));
        }
    }

    public UNIT_TEMP getTempUnitOrDefault() {
        if (getUnitFollowLanguage()) {
            return UNIT_TEMP.getUnitTempByCurrentLanguage();
        } else {
            // Falls back to CENTIGRADE only when units do not follow language and no temperature
            // unit is stored.
            return UNIT_TEMP.valueOf(getString(KeyConstant.KEY_UNIT_TEMPERATURE, "CENTIGRADE"));
        }
    }

    public UNIT_PRESSURE getPressureUnit(String pressureUnit) {
        if (getUnitFollowLanguage()) {
            return UNIT_PRESSURE.getUnitPressureByCurrentLanguage();
        } else {
            // Same resolution as getTempUnit, applied to UNIT_PRESSURE.
            return UNIT_PRESSURE.valueOf(getString(KeyConstant.KEY_UNIT_PRESSURE, pressureUnit));
        }
    }

    public UNIT_SPEED getSpeedUnit(String speedUnit) {
        if (getUnitFollowLanguage()) {
            return UNIT_SPEED.getUnitSpeedByCurrentLanguage();
        } else {
            return UNIT_SPEED.valueOf(getString(KeyConstant.KEY_UNIT_SPEED, speedUnit));
        }
    }

    public UNIT_SPEED getSpeedUnitOrDefault() {
        if (getUnitFollowLanguage()) {
            return UNIT_SPEED.getUnitSpeedByCurrentLanguage();
        } else {
            // Falls back to BEAUFORT_SCALE only when units do not follow language and no speed
            // unit is stored.
            return UNIT_SPEED.valueOf(getString(KeyConstant.KEY_UNIT_SPEED, "BEAUFORT_SCALE"));
        }
    }

    public Boolean getUnitFollowLanguage() {
        // Defaults to true, so until setUnitFollowLanguage(false) is called, every unit getter
        // returns the language-based unit. The boxed result is unboxed in the getters' conditions.
        return getBoolean(KeyConstant.KEY_UNIT, true);
    }

    public void setUserId(String openid) {
        putString(KeyConstant.USER_ID, openid);
    }

    public String getUserId() {
        // The fallback is "0", not an empty string, so callers testing for emptiness will not see
        // a missing id.
        return getString(KeyConstant.USER_ID, "0");
    }

    public void setMobile(String mobile) {
        putString(KeyConstant.MOBILE, mobile);
    }

    public String getMobile() {
        return getString(KeyConstant.MOBILE, "");
    }

    public void setShortDataUpdateStatus(boolean isSuccess) {
        putBoolean(KeyConstant.SHORT_DATA_UPDATE_STATUS, isSuccess);
    }

    public boolean isWeatherUpdateSuccess() {
        // Defaults to true, so before the first setShortDataUpdateStatus call an update is
        // reported as successful.
        return getBoolean(KeyConstant.SHORT_DATA_UPDATE_STATUS, true);
    }

    public void setStartUpdateTime(String time) {
        putString(KeyConstant.KEY_START_UPDATE_TIME, time);
    }

    public String getStartUpdateTime() {
        // SettingPrefer.setStartUpdateTime also writes here, so this returns the last value saved
        // through either class, or "08:00".
        return getString(KeyConstant.KEY_START_UPDATE_TIME, "08:00");
    }

    public void setEndUpdateTime(String time) {
        putString(KeyConstant.KEY_END_UPDATE_TIME, time);
    }

    public String getEndUpdateTime() {
        // Mirrored from SettingPrefer.setEndUpdateTime in the same way; "22:00" when nothing is
        // stored.
        return getString(KeyConstant.KEY_END_UPDATE_TIME, "22:00");
    }

    public void setUpdateInterval(float interval) {
        putFloat(KeyConstant.KEY_UPDATE_INTERVAL, interval);
    }

    public float getUpdateInterval() {
        // Returns 1 when nothing is stored; SettingPrefer.setUpdateInterval keeps this entry in
        // step with its own.
        return getFloat(KeyConstant.KEY_UPDATE_INTERVAL, 1);
    }

    /**
     * The system theme last applied to the widgets, so a configuration change re-skins them only
     * when the theme differs.
     */
    public String getThemeName() {
        return getString(KeyConstant.KEY_THEME_NAME, "");
    }

    public void setThemeName(String themeName) {
        putString(KeyConstant.KEY_THEME_NAME, themeName);
    }

    /**
     * Keys for the entries of this store, passed to the CachedPreferences helpers. A getter and
     * its setter must share one constant for the write to be seen by the read.
     */
    public enum KeyConstant implements PreferenceKey {
        IMEI, UID, SNS_SESSION, CHANNEL, VERSION, Build,
        CURRENT_AREA_INDEX, SKIN_ID,
        HOUR24, // 是否24小时制
        WIND_UNIT,
        AW_BACK, KEY_SETTING_CURRENT_LANGUAGE, KEY_SETTING_VOICE_LANGUAGE, KEY_UNIT_TEMPERATURE, KEY_UNIT_PRESSURE, KEY_UNIT_SPEED, KEY_UNIT, // 单位是否跟随语言
        CURRENT_AREA_ID, PUSH_SWITCH, SESSION_ID, SNS_ID, USER_ID, CLIENT_ID, MOBILE,
        SHORT_DATA_UPDATE_STATUS, // 数据更新的状态
        V5_CITY_OPERATED, // 城市是否发生过操作
        KEY_START_UPDATE_TIME, // 开始更新的时间
        KEY_END_UPDATE_TIME, // 结束更新的时间
        KEY_UPDATE_INTERVAL, // 更新间隔
        KEY_WIDGET_AREA_ID, // widget 对应的城市id
        KEY_CITY_NAME_OF_LOCATION, // 定位成功后保存的城市名
        KEY_ZTE_THEME_CHANGE_CONTENT, //批量二进制包的弹框提醒
        KEY_HAS_UPDATE_DB_AREA_TIME_ZONE, // 是否已经更新了数据库的时区字段(中时区)
        KEY_HAS_CLOSED_LOCATION_SWITCH, // 是否提示过打开定位
        KEY_AREA_TO_REPLACE,
        KEY_THEME_NAME
    }

}
