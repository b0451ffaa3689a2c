/*
 * Stores general app settings in a private preference file named by PreferenceNameEnum.DEFAULT,
 * using BasePreferenceStore's typed get and put calls keyed by the public KeyConstant enum. Each
 * getter supplies its own default for keys that were never written, such as avatar id 2 or voice
 * id 1. The avatar switch is different: it lives in the app's default shared preferences under a
 * literal key, not in this store's file. Unlike AccountPrefer, this class has no singleton, so
 * every instance is built from AppContext's context.
 */
package com.dradenix.tool.preferences;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class DefaultPrefer extends BasePreferenceStore {
    public DefaultPrefer() {
        super(AppContext.getContext());
    }

    /**
     * The enum is public, so callers outside this class can pass these keys to the base store's
     * generic get and put methods.
     */
    public enum KeyConstant implements PreferenceKey {
        TEST,
        AVATAR_NAME, //形象名称
        AVATAR_ID, //形象id
        VERSION_CODE, //app versionCode
        AVATAR_TYPE,
        AVATAR_AD_SHOW_TIME,
        TEMP_KEY_IS_FIRST_RUN,
        WEATHER_BG_INDEX,
        WEATHER_BG_SOURCE_ITEM,
        TAB_HEIGHT, //tabbar高度
        PERMISSION_REPORT_TIME,
        PERMISSION_LOCATION,
        PERMISSION_STORAGE,
        PERMISSION_PHONE,
        PERMISSION_MAC,
        WINDOW_INTERVAL, //窗口打开间隔
        VOICE_ID, //语音包唯一标示
        IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, //v6版本用户数据库升级是否成功
        HAS_EXECUTE_USER_DB_UPDATE, //v6版本用户数据库升级是否已执行
        MIUI_VERSION, //miui版本号
        SKIN_IS_NEED_RECOVER,
        TIME_FORE_TO_BACKGROUND,//记录app进入后台的时间
        IS_APP_IN_BACKGROUND,//记录app是否已经进入后台
        HAS_SMARTBAR, //手机是否拥有smartbar
        USER_UUID,
        BAIDU_PORTRAIT_INIT_UID_TIME,
        HOUR24_VIEW_HIDE, //24小时天气视图是否隐藏
        FORCE_AVATAR_ID, //用于强制显示形象
        REPLACE_AVATAR_LAST,

    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.DEFAULT.toString();
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    public void setAvatarName(String name) {
        putString(KeyConstant.AVATAR_NAME, name);
    }

    public String getAvatarName() {
        // Returns "xmm" until a name has been stored.
        return getString(KeyConstant.AVATAR_NAME, "xmm");
    }

    /**
     * Only the id is written, under AVATAR_ID; the flag is just logged, and REPLACE_AVATAR_LAST is
     * stored separately by setReplaceAvatarLast.
     */
    public void setAvatarId(int id,boolean isReplaceAvatarLast) {
        Log.d("avatar1","setAvatarId:"+isReplaceAvatarLast);
        putInt(KeyConstant.AVATAR_ID, id);
    }
    public void setReplaceAvatarLast(boolean isReplaceAvatarLast){
        putBoolean(KeyConstant.REPLACE_AVATAR_LAST, isReplaceAvatarLast);

    }

    public int getAvatarId() {
        // Returns 2 when no avatar id has been stored.
        return getInt(KeyConstant.AVATAR_ID, 2);
    }
    public boolean isAvatarSwitchOn() {
        // This reads from the default shared preferences rather than this store's file, and it is
        // true until it is switched off.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean("assist_shop_setting_avatar_switch",true);
    }
    public void setAvatarSwitch(boolean isOn) {
       // apply() saves the change in memory at once and writes it to disk in the background, so
       // this call does not wait for the file write.
       PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putBoolean("assist_shop_setting_avatar_switch",isOn).apply();
    }

    /** 设置tabbar高度 */
    public void setTabHeight(int height) {
        putInt(KeyConstant.TAB_HEIGHT, height);
    }

    /**
     * 设置窗口打开的间隔
     */
    public void setWindowInterval(long duration) {
        putLong(KeyConstant.WINDOW_INTERVAL, duration);
    }

    public long getWindowInterval() {
        // Returns 5 * 1000, which is 5000, when no interval has been stored.
        return getLong(KeyConstant.WINDOW_INTERVAL, 5 * 1000);
    }

    public void setVoiceId(int voiceId) {
        putInt(KeyConstant.VOICE_ID, voiceId);
    }

    public int getVoiceId() {
        // Returns voice id 1 when none has been stored.
        return getInt(KeyConstant.VOICE_ID, 1);
    }

    /**
     * 存储用戶数据库是否升级成功
     * <ol>
     * <li>成功，则为true</li>
     * <li>失败，则为false</li>
     * </ol>
     */
    public void setUpgradeUserDbSuccess(boolean success){
        putBoolean(KeyConstant.IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, success);
    }

    public boolean isUpgradeUserDbSuccess(){
        // Returns false until a result has been recorded, so a store that was never written reads
        // as not upgraded.
        return getBoolean(KeyConstant.IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, false);
    }


    /**
     * 存储用戶数据库升级是否已经执行过。
     * <ol>
     * <li>执行过，则为true</li>
     * <li>没有，则为false</li>
     * </ol>
     */
    public void setHasExecuteUserDbUpdate(boolean success){
        putBoolean(KeyConstant.HAS_EXECUTE_USER_DB_UPDATE, success);
    }

    public boolean hasExecuteUserDbUpdate(){
        // Returns false until the update has been marked as run.
        return getBoolean(KeyConstant.HAS_EXECUTE_USER_DB_UPDATE, false);
    }

    /**
     * 记录miuiVersionName
     */
    public void setMiuiVersion(String miuiVersionName) {
        putString(KeyConstant.MIUI_VERSION, miuiVersionName);
    }

    public String getMiuiVersion() {
        return getString(KeyConstant.MIUI_VERSION, "");
    }

    public void setHasSmartbar(boolean hasSmartbar) {
        putBoolean(KeyConstant.HAS_SMARTBAR, hasSmartbar);
    }

    public boolean hasSmartbar() {
        // Returns true when the flag has never been stored.
        return getBoolean(KeyConstant.HAS_SMARTBAR, true);
    }

    public String getUserUuid() {
        return getString(KeyConstant.USER_UUID, "");
    }

    public void setUserUuid(String userUuid) {
        putString(KeyConstant.USER_UUID, userUuid);
    }

    public boolean isHour24ViewHidden() {
        return getBoolean(KeyConstant.HOUR24_VIEW_HIDE, false);
    }

    public void setHour24ViewHide(boolean hour24ViewHide) {
        putBoolean(KeyConstant.HOUR24_VIEW_HIDE, hour24ViewHide);
    }

    public void setForceAvatarId(int id) {
        putInt(KeyConstant.FORCE_AVATAR_ID, id);
    }

    public int getForceAvatarId() {
        // Returns -1 when no forced avatar has been set, which keeps it apart from real ids such
        // as the default 2.
        return getInt(KeyConstant.FORCE_AVATAR_ID, -1);
    }
}
