/*
 * Preference store for message-related user fields, keyed by the MoMsgConstant enum.
 */
package com.dradenix.mjweather.message;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class MoMsgPrefer extends BasePreferenceStore {
    public enum MoMsgConstant implements PreferenceKey {
        USER_NAME,
        USER_PHONE,
        USER_ADDRESS,
        USER_QQ,
        MSG_ID,
    }

    public MoMsgPrefer(Context context) {
        super(context);
    }



    @Override
    public String getFileName() {
        // The file name comes from PreferenceNameEnum.ME_TAB, so these keys share a file with any
        // other store using that name.
        return PreferenceNameEnum.ME_TAB.toString();
    }

    @Override
    public int getMode() {
        // MODE_PRIVATE limits the preference file to this app.
        return Context.MODE_PRIVATE;
    }
}
