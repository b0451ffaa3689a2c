/*
 * Process-wide singleton that wires up the data layer. init takes the application context, opens
 * the default shared preferences, and builds the preference store and the area cache on them.
 * getCities, which does not depend on init, lazily derives a city list from the platform's time
 * zone IDs.
 */
package com.dradenix.zteweather.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class DataModel {
    private static final DataModel sInstance = new DataModel();
    private Context context;
    private AreaCache areaCache;
    private PrefStore prefStore;
    private List<CityModel> cities;
    
    
    public enum CitySort { NAME, UTC_OFFSET }

    public static DataModel getInstance() {
        return sInstance;
    }
    
    private DataModel() {}
    
    public void init(Context callerContext)
    {
        // Keeping only the application context means the singleton never holds on to the caller's
        // activity.
        context = callerContext.getApplicationContext();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefStore = new PrefStore(sharedPreferences);
        // The cache receives the same preferences and the same store, so it has to be built after
        // prefStore.
        areaCache = new AreaCache(context, sharedPreferences, prefStore);
        
    }

    /**
     * One city per time zone named "Area/City" (e.g. "Asia/Kolkata" gives the city "Kolkata"), in
     * the time zone database's order. Built on first use.
     */
    public synchronized List<CityModel> getCities() {
        if (cities == null) {
            cities = new ArrayList<>();
            for (String id : TimeZone.getAvailableIDs()) {
                if (id.matches("(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.+")) {
                    // Cutting at the last slash keeps only the final segment, so
                    // "America/Argentina/Buenos_Aires" yields "Buenos Aires". IDs such as
                    // "Etc/UTC" fail the region pattern and are skipped.
                    cities.add(new CityModel(id, id.substring(id.lastIndexOf('/') + 1).replace('_', ' ')));
                }
            }
        }
        return cities;
    }
}
