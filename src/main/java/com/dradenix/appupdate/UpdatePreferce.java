/*
 * Persists app-update state in the preference file named PreferenceNameEnum.APP_UPDATE, using the
 * KeyConstant values as keys through the BasePreferenceStore put and get helpers. It holds the
 * dismissed update and install ids, the last show time, the app signature, the update and install
 * prompt counts, and the last check time. Each getter supplies its own default when the key is
 * absent.
 */
package com.dradenix.appupdate;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

/**
 * Description:应用升级的配置文件
 */

public class UpdatePreferce extends BasePreferenceStore {
    public UpdatePreferce() {
        super(AppContext.getContext());
    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.APP_UPDATE.toString();
    }

    @Override
    public int getMode() {
        return Context.MODE_APPEND;
    }

    /**
     * 放弃本次更新的id
     */
    public void setCancleUpdateId(String id) {
        putString(KeyConstant.CANCLE_UPDATE_ID, id);
    }

    public String getCancleUpdateId() {
        // Returns an empty string when no update has been dismissed.
        return getString(KeyConstant.CANCLE_UPDATE_ID, "");
    }

    /**
     * 放弃本次安装的id
     */
    public void setCancleInstallId(String id) {
        putString(KeyConstant.CANCLE_INSTALL_ID, id);
    }

    public String getCancleInstallId() {
        return getString(KeyConstant.CANCLE_INSTALL_ID, "");
    }

    /**
     * 上次显示的时间
     */
    public void setLastShowTime(long time) {
        // Writes the same LAST_SHOW_TIME key as setLastShowTimeMillis, so the two setter and
        // getter pairs read and write one value.
        putLong(KeyConstant.LAST_SHOW_TIME, Long.valueOf(time));
    }

    public long getLastShowTime() {
        // When nothing is stored, this returns the current time rather than 0.
        return getLong(KeyConstant.LAST_SHOW_TIME, System.currentTimeMillis());
    }

    public void setLastShowTimeMillis(long time) {
        putLong(KeyConstant.LAST_SHOW_TIME, Long.valueOf(time));
    }

    public long getLastShowTimeMillis() {
        return getLong(KeyConstant.LAST_SHOW_TIME, System.currentTimeMillis());
    }

    /**
     * 应用的签名
     */
    public void setAppSign(String sign) {
        putString(KeyConstant.APP_SIGN, sign);
    }

    public String getAppSign() {
        return getString(KeyConstant.APP_SIGN, "");
    }

    /**
     * 更新按钮弹出次数
     */
    public void setUpdateShowCount(int count) {
        putInt(KeyConstant.UPDATE_SHOW_COUNT, count);
    }

    public int getUpdateShowCount() {
        // A count that was never written reads as 0.
        return getInt(KeyConstant.UPDATE_SHOW_COUNT, 0);
    }

    /**
     * 安装按钮弹出次数
     */
    public void setInstallShowCount(int count) {
        putInt(KeyConstant.INSTALL_SHOW_COUNT, count);
    }

    public int getInstallShowCount() {
        return getInt(KeyConstant.INSTALL_SHOW_COUNT, 0);
    }

    /**
     * 检测更新的时间
     */
    public void setCheckUpdateTime(long time) {
        putLong(KeyConstant.CHECK_UPDATE_TIME, Long.valueOf(time));
    }

    public long getCheckUpdateTime() {
        // Returns 0 when no check time has been stored, unlike the last-show-time getters.
        return getLong(KeyConstant.CHECK_UPDATE_TIME, 0L);
    }

    /**
     * Each accessor pair uses one key, except the two last-show-time pairs, which both use
     * LAST_SHOW_TIME.
     */
    public enum KeyConstant implements PreferenceKey {
        CANCLE_UPDATE_ID,
        LAST_SHOW_TIME,
        CANCLE_INSTALL_ID,
        APP_SIGN,
        UPDATE_SHOW_COUNT,
        INSTALL_SHOW_COUNT,
        CHECK_UPDATE_TIME,
    }
}
