/*
 * Checks three rules of the city list, with the caches reset and no network. Cities from the
 * legacy preferences file are imported once. A city's time zone is stored from its weather. The
 * located city resolves to the id its weather names. startAreaUpdateTask finishes later, so the
 * time zone test polls for the result.
 */
package com.dradenix.areamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.TestCaches;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city list's rules: the legacy city migration, the time zone from the weather, the located city's id. */
@RunWith(RobolectricTestRunner.class)
public class AreaRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestCaches.reset();
        // offline: the import's weather update stops before any request
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (AreaInfo area : AreaManager.getAllAreas(app)) {
            ids.add(area.cityId);
        }
        return ids;
    }

    @Test
    public void legacyCitiesAreImportedOnceAndTheLastShownBecomesCurrent() {
        SharedPreferences legacy = app.getSharedPreferences("garveNiaInfo", Context.MODE_PRIVATE);
        // Slots 0 and 2 hold cities and slot 1 is empty. Yet LastForceCityIndex 1 makes Hangzhou
        // current, so the index counts the cities found, not the slots.
        legacy.edit().putInt("Item0CityCode", 101).putString("Item0CityName", "Beijing")
                .putInt("Item2CityCode", 104).putString("Item2CityName", "Hangzhou")
                .putInt("LastForceCityIndex", 1).commit();

        AreaManager.importCitys(app);
        assertEquals(List.of(101, 104), ids());
        assertEquals("Hangzhou", AreaManager.getArea(app, 104).cityName);
        assertEquals(104, AreaManager.getCurrentCityId());
        // The import removes the legacy keys and marks the cities as handled.
        assertFalse(legacy.contains("Item0CityCode"));
        assertTrue(new ProcessPrefer().isCityOperated());

        AreaManager.deleteAllAreas(app);
        // With the legacy keys gone, a second import adds nothing, even to an empty list.
        AreaManager.importCitys(app);
        assertEquals(List.of(), ids());
    }

    @Test
    public void timeZoneIsTakenFromTheWeatherOnceAndByNameWhereTheCityIsKnown() throws Exception {
        AreaManager.addCity(app, 101, "Beijing");
        AreaManager.addCity(app, 202, "Kolkata");
        // The weather's zone is an hour offset, so 8 is stored as GMT+8.
        AreaManager.startAreaUpdateTask(weather(101, "Beijing", 8), null, app);
        AreaManager.startAreaUpdateTask(weather(202, "Kolkata", 5), null, app);
        assertEquals("GMT+8", awaitZone(101));
        // Kolkata's zone is stored by its name, Asia/Kolkata, not as GMT+5.
        assertEquals("Asia/Kolkata", awaitZone(202));

        // a stored zone is kept
        AreaManager.startAreaUpdateTask(weather(101, "Beijing", 9), null, app);
        // No change is awaited here, so a fixed wait gives the task time to run before the
        // unchanged zone is read.
        Thread.sleep(300);
        assertEquals("GMT+8", AreaManager.getArea(app, 101).timeZone);
    }

    @Test
    public void theLocatedCityResolvesToTheCityOfItsWeather() {
        AreaManager.addLocationArea(app, "");
        // Before any weather the located city resolves to its own id, -99; once its cached weather
        // names city 101, that id is returned.
        assertEquals(-99, AreaManager.resolveCurrentCityId(app));
        WeatherCache.getInstance().saveWeather(-99, weather(101, "Beijing", 8));
        assertEquals(101, AreaManager.resolveCurrentCityId(app));
    }

    /**
     * A Weather with only the city id, name and zone set.
     */
    private static Weather weather(int cityId, String name, int timeZone) {
        Weather weather = new Weather();
        weather.mDetail.mCityId = cityId;
        weather.mDetail.mCityName = name;
        weather.mDetail.mTimeZone = timeZone;
        return weather;
    }

    /**
     * Polls every 10 ms for at most 300 tries, about three seconds. It returns whatever zone is
     * stored by then, null if the task has not run.
     */
    private String awaitZone(int cityId) throws InterruptedException {
        for (int i = 0; i < 300 && AreaManager.getArea(app, cityId).timeZone == null; i++) {
            Thread.sleep(10);
        }
        return AreaManager.getArea(app, cityId).timeZone;
    }
}
