/*
 * Holds process-wide caches of area lookups: a key map, the current area, and area lists with
 * name- and offset-sorted copies. Construction registers a locale-change receiver and a preference
 * listener. A locale change nulls every cached field at once.
 */
package com.dradenix.zteweather.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import java.util.List;
import java.util.Map;

final class AreaCache 
{
	private Map<String, CityModel> areasByKey;
	private CityModel currentArea;
	private List<CityModel> cachedAreas;
    private List<CityModel> sortedByOffset;
    private List<CityModel> sortedByName;
    
    private final SharedPreferences prefs;
    private final PrefStore prefStore;
    private final Context appContext;
    
    /**
     * Kept in a field because SharedPreferences holds its change listeners only through weak
     * references.
     */
    private final OnSharedPreferenceChangeListener prefListener = new PrefListener();
    private final BroadcastReceiver localeReceiver = new LocaleReceiver();
    
    AreaCache(Context context, SharedPreferences sharedPreferences, PrefStore prefStore)
    {
    	appContext = context;
    	this.prefs = sharedPreferences;
    	this.prefStore = prefStore;
    	appContext.registerReceiver(localeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }
    
    private final class PrefListener implements OnSharedPreferenceChangeListener
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
            // Only dereferences the key, which throws if the key is null; no cached field changes
            // on a preference edit.
            key.getClass();
        }
    }
    
    private final class LocaleReceiver extends BroadcastReceiver
    {
    	 @Override
    	 public void onReceive(Context ctxt, Intent intent) {
    		 // Clears all five fields together, so none of them survives from before the locale
    		 // change.
    		 areasByKey = null;
    		 currentArea = null;
    		 cachedAreas = null;
    		 sortedByName =null;
    		 sortedByOffset = null;
    	 }
    }
}
