/*
 * Runs MJLocationManager.locate with a position set through AMapLocationClient's system property,
 * then checks the city ID and name the local server returns for it, along with the address fields
 * carried through. The static locate helper, also used by LocationRulesTest, turns the callback
 * into a return value by polling the main looper. The first test then waits for the location
 * history to stop asking for a fix and locates again to get the kept result.
 */
package com.dradenix.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.localserver.LocalServer;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.tool.ServerConfig;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Locating the phone: the AMap stand-in's position, then the city the local server finds there. */
@RunWith(RobolectricTestRunner.class)
public class MJLocationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Only network permissions are granted here; the position comes from the AMap property,
        // not from the phone.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    /**
     * success picks which callback counts. A callback of the other kind stores null, so polling
     * runs to its limit of 1000 rounds of 10 ms and null is returned.
     */
    static MJLocation locate(MJLocationSource source, boolean success) throws InterruptedException {
        AtomicReference<MJLocation> result = new AtomicReference<>();
        new MJLocationManager().locate(RuntimeEnvironment.getApplication(), source, new LocationCallback() {
            @Override
            public void onLocateSuccess(MJLocation location) {
                result.set(success ? location : null);
            }

            @Override
            public void onLocateFailed(MJLocation location) {
                result.set(success ? null : location);
            }
        });
        // Each round runs the tasks posted to the main looper, where the callback is delivered.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void locatingGivesTheCityTheServerFindsForTheDevicePosition() throws Exception {
        // The comma-separated value gives latitude, longitude and then address parts, the last of
        // which comes back as the street.
        System.setProperty(AMapLocationClient.PROPERTY, "31.2304,121.4737,Shanghai,Shanghai,Huangpu,Nanjing Road");
        MJLocation location = locate(MJLocationSource.MOJI_LOCATION, true);
        assertEquals(0, location.getErrorCode());
        assertEquals(102, location.getMJCityID());
        assertEquals("Shanghai", location.getMJCityName());
        assertEquals(31.2304, location.getLatitude(), 1e-9);
        assertEquals("Nanjing Road", location.getStreet());

        // kept in the history: within two minutes the next request is answered from it
        for (int i = 0; i < 100 && LocationHistoryHelper.isLocationNeeded(app, MJLocationSource.MOJI_LOCATION); i++) {
            Thread.sleep(20);
        }
        // By now isLocationNeeded is false, or the poll gave up after about 2 s. The kept answer
        // must hold both the server's city ID and the street.
        MJLocation cached = locate(MJLocationSource.MOJI_LOCATION, true);
        assertEquals(102, cached.getMJCityID());
        assertEquals("Nanjing Road", cached.getStreet());
    }

    @Test
    public void aPositionInHangzhouIsLocatedThere() throws Exception {
        // The same path with another point must give city 104, Hangzhou.
        System.setProperty(AMapLocationClient.PROPERTY, "30.2741,120.1551,Zhejiang,Hangzhou,Xihu,Beishan Road");
        MJLocation location = locate(MJLocationSource.MOJI_LOCATION, true);
        assertEquals(104, location.getMJCityID());
        assertEquals("Hangzhou", location.getMJCityName());
    }
}
