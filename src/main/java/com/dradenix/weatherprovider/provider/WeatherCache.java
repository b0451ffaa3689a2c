/*
 * Keeps a process-wide map from city id to Weather in front of WeatherDbStore, which reads and
 * writes through the weather content provider. init must run before the other calls: it stores the
 * context and this process's pid, creates the store and registers an observer so rows written by
 * other processes are reloaded into this map. getWeather checks the map and falls back to the
 * store, caching hits; saveWeather and removeWeather go to the store first and change the map only
 * on success. Every map access locks on the map itself.
 */
package com.dradenix.weatherprovider.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.SparseArray;

import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Weather;

public class WeatherCache {

    private static final String TAG = WeatherCache.class.getSimpleName();
    private static Context context;
    private static WeatherCache sInstance = new WeatherCache();
    private static SparseArray<Weather> weatherCache = new SparseArray<Weather>();
    private static WeatherDbStore storage;
    static int processId;
    public static boolean updateEnabled;

    private WeatherCache() {
    }

    public static void init(Context cxt, boolean updateWeather) {
        updateEnabled = updateWeather;
        // Only the first call sets up the context, store and observer; later calls just change
        // updateEnabled.
        if (context == null) {
            context = cxt;
            processId = android.os.Process.myPid();
            storage = new WeatherDbStore(context);
            getContext().getContentResolver().registerContentObserver(
                    WeatherDataProvider.buildWeatherUri(getContext()
                            .getPackageName()), true, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    try {
                        // The provider notifies on weather/<cityId>/<pid>; for example
                        // weather/101/4321 means city 101 was written by pid 4321. Shorter paths
                        // carry no pid and are ignored.
                        if (uri.getPathSegments().size() > 2) {
                            int changeProcessId = Integer.parseInt(uri
                                    .getPathSegments().get(2));
                            // Writes from this process are skipped because saveWeather has already
                            // put the object in the map.
                            if (changeProcessId != processId) {
                                Logger.d(TAG, "onChange: current process pid "
                                        + processId + ", weather update in process pid"
                                        + changeProcessId);
                                int cityId = Integer.parseInt(uri
                                        .getPathSegments().get(1));
                                Logger.d(TAG, "onChange: update cityId "
                                        + cityId);
                                Weather w = storage.loadWeather(cityId);
                                if (w != null) {
                                    synchronized (weatherCache) {
                                        weatherCache.put(cityId, w);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Non-numeric segments or load errors are only logged, so one bad
                        // notification does not escape the observer.
                        Logger.e(TAG, e);
                    }
                }
            });
        }
    }

    public static Context getContext() {
        return context;
    }

    public static WeatherCache getInstance() {
        return sInstance;
    }

    public Weather getWeather(int cityId) {
        long startTime = System.currentTimeMillis();
        Weather weather;
        synchronized (weatherCache) {
            weather = weatherCache.get(cityId);
        }

        if (weather == null) {
            // Builds the store on demand when init was not called, using whatever static context
            // is set.
            if (storage == null) {
                storage = new WeatherDbStore(context);
            }
            weather = storage.loadWeather(cityId);
            if (weather != null) {
                synchronized (weatherCache) {
                    weatherCache.put(cityId, weather);
                }
                Logger.d(TAG,
                        "getWeather in db: " + cityId
                                + ", time=" + (System.currentTimeMillis() - startTime));
            } else {
                Logger.d(TAG,
                        "getWeather return null: "
                                + cityId
                                + ", time="
                                + (System.currentTimeMillis() - startTime));
                weather = null;
            }
        }
        return weather;
    }

    /**
     * The map entry is dropped only when a row was deleted, so an entry added by cacheWeather
     * alone stays.
     */
    public boolean removeWeather(int cityId) {
        if (storage == null) {
            storage = new WeatherDbStore(context);
        }
        boolean result = storage.deleteWeather(cityId);
        if (result) {
            synchronized (weatherCache) {
                weatherCache.remove(cityId);
            }
        }
        return result;

    }

    public boolean saveWeather(int cityId, Weather w) {
        if (storage == null) {
            storage = new WeatherDbStore(context);
        }
        boolean result = storage.saveWeather(cityId, w);
        if (result) {
            synchronized (weatherCache) {
                weatherCache.put(cityId, w);
            }
        }
        return result;
    }

    /**
     * Memory only: nothing is written to the provider, so other processes get no notification.
     */
    public void cacheWeather(int cityId, Weather w) {

        synchronized (weatherCache) {
            weatherCache.put(cityId, w);
        }
    }

    /**
     * Sets the flag on the cached instance in place without saving it; if the city was only in the
     * database, getWeather loads and caches it first, so the flag stays on the object the map
     * holds.
     */
    public void markForceUpdate(int cityId) {
        Weather w = getWeather(cityId);
        if (w != null) {
            w.setForceUpdate(true);
        }
    }

}
