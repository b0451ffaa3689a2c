/*
 * Keeps account fields in a private preference file named by PreferenceNameEnum.ACCOUNT_INFO
 * through one lazily created shared instance. Reads and writes go through BasePreferenceStore's
 * typed get and put calls, keyed by the private KeyConstant enum. Only the login name, face, nick
 * and bind-phone entries have accessors here.
 */
package com.dradenix.tool.preferences;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class AccountPrefer extends BasePreferenceStore {
    /**
     * Read once when the class loads, so AppContext must hold a context before AccountPrefer is
     * first touched.
     */
    private static Context context = AppContext.getContext();
    private static AccountPrefer instance;

    private AccountPrefer() {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static AccountPrefer getInstance() {
        if (null == instance) {
            instance = new AccountPrefer();
        }
        return instance;
    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.ACCOUNT_INFO.toString();
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    private enum KeyConstant implements PreferenceKey {
         HISTORY_LOGIN_NAME
        ,USER_ID
        ,SNS_NAME
        ,TYPE
        ,STATUS
        ,CREATE_TIME
        ,FACE
        ,NICK
        ,BACKGROUND_URL
        ,EMAIL
        ,MOBILE
        ,SEX
        ,BIRTH
        ,SIGN
        ,CITY
        ,FOLLOWED_COUNT
        ,FOLLOWING_COUNT
        ,SESSION_ID
        ,SNS_ID
        ,BIND_PHONE_DATA
    }

    public void setHistoryLoginName(String historyLoginName) {
        putString(KeyConstant.HISTORY_LOGIN_NAME, historyLoginName);
    }


    public String getHistoryLoginName() {
        // Returns an empty string when no login name has been stored.
        return getString(KeyConstant.HISTORY_LOGIN_NAME, "");
    }

    public String getFace() {
        return getString(KeyConstant.FACE, "");
    }
    
    public String getNick() {
        return getString(KeyConstant.NICK, "");
    }

    public void setBindPhoneData(long time) {
        putLong(KeyConstant.BIND_PHONE_DATA, time);
    }

    public long getBindPhoneData () {
        // Returns 0 when no bind-phone value has been stored.
        return getLong(KeyConstant.BIND_PHONE_DATA, 0);
    }

}
