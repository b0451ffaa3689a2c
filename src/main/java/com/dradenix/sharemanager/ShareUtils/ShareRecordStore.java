package com.dradenix.sharemanager.ShareUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last share: the screen it came from (ShareFromType ordinal) and the platform it went to
 * (ShareManager.ShareType ordinal), for the answer WeChat gives later. Both read -1 until set.
 */
public class ShareRecordStore {
    private final SharedPreferences prefs;

    public ShareRecordStore(Context context) {
        prefs = context.getSharedPreferences("share_record", Context.MODE_PRIVATE);
    }

    public void setShareActType(int shareFrom) {
        prefs.edit().putInt("share_act_type", shareFrom).apply();
    }

    public int getShareFrom() {
        return prefs.getInt("share_act_type", -1);
    }

    public void setShareType(int shareType) {
        prefs.edit().putInt("share_type", shareType).apply();
    }

    public int getShareType() {
        return prefs.getInt("share_type", -1);
    }
}
