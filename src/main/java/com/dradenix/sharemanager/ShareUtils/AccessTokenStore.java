package com.dradenix.sharemanager.ShareUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tokens of the linked QQ and Weibo accounts, by key (QQ_ACCESS_TOKEN, sina_access_token ...).
 * An unset key reads as null; clear forgets them all (signing out).
 */
public class AccessTokenStore {
    private final SharedPreferences prefs;

    public AccessTokenStore(Context context) {
        prefs = context.getSharedPreferences("share_access_token", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
