/*
 * Keeps one string per city id in a private preference file named after
 * PreferenceNameEnum.INDEX_PREFERENCE, using the raw string helpers of BasePreferenceStore. A
 * lazily created singleton from the synchronized getInstance serves all callers.
 */
package com.dradenix.tool.preferences;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class IndexPrefer extends BasePreferenceStore {

    /**
     * Captured once when the class is initialised, so AppContext.getContext() must already return
     * a usable context by then.
     */
    private static Context appContext = AppContext.getContext();
    private static IndexPrefer sInstance = null;

    public synchronized static IndexPrefer getInstance() {
        if (null == sInstance) {
            sInstance = new IndexPrefer();
        }
        return sInstance;
    }

    protected IndexPrefer() {
        super(appContext);
    }

    @Override
    public String getFileName() {
        return PreferenceNameEnum.INDEX_PREFERENCE.name().toString();
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    public void saveIndex(String cityId, String index) {
        putRawString(cityId, index);
    }

    public String getIndex(String cityId) {
        // A city that has never been saved yields the fixed default "0##0##0".
        return getRawString(cityId, "0##0##0");
    }

}
