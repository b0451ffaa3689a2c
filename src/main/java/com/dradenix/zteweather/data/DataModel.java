package com.dradenix.zteweather.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class DataModel {
    /**
     * Created eagerly; init must run before the fields are used, since they stay null until then.
     */
    private static final DataModel sInstance = new DataModel();
    private Context context;
    private AreaCache areaCache;
    private PrefStore prefStore;
    
    
    public enum CitySort { NAME, UTC_OFFSET }

    public static DataModel getInstance() {
        return sInstance;
    }
    
    private DataModel() {}
    
    public void init(Context paramContext)
    {
        // Keeps the application context so the singleton never holds on to the activity passed in.
        context = paramContext.getApplicationContext();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Built first because AreaCache takes the PrefStore in its constructor.
        prefStore = new PrefStore(sharedPreferences);
        areaCache = new AreaCache(context, sharedPreferences, prefStore);
        
    }
}
