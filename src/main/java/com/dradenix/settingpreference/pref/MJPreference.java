/*
 * Base preference for the settings widgets that adds getThemeResources, which the subclasses use
 * to read their dimensions; it returns the context's resources.
 */
package com.dradenix.settingpreference.pref;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * 类描述:设置页面基类
 */
public class MJPreference extends Preference {

    public MJPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MJPreference(Context context) {
        super(context);
    }

    public MJPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every subclass reads its sizes through this method, so overriding it changes where all of
     * those dimensions come from.
     */
    protected Resources getThemeResources() {
        return getContext().getResources();
    }
}
