/*
 * Stores a single usage-granted flag in the private preference file named by
 * PreferenceNameEnum.DEFAULT. isUsageGranted returns false until setUsageGranted writes a value.
 * Each constructor call builds a new instance over the same file, using the application context
 * from AppContext.
 */
package com.dradenix.tool.preferences;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class ZTEPrefer  extends BasePreferenceStore {
    public ZTEPrefer() {
        super(AppContext.getContext());
    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.DEFAULT.toString();
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    public static enum KeyConstant implements PreferenceKey {
        IS_USAGE_GRANTED,KEY_LANGUAGE
    }

    public void setUsageGranted(boolean isGranted) {
        putBoolean(KeyConstant.IS_USAGE_GRANTED, isGranted);
    }

    public boolean isUsageGranted() {
        return getBoolean(KeyConstant.IS_USAGE_GRANTED, false);
    }
}
