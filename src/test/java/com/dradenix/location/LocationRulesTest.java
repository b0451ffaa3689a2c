/*
 * Checks the fallback paths MJLocationManager takes against the local server: the phone's GSM cell
 * when no AMap position is available, a CDMA base station's coordinates kept through the location
 * history, the IP location, and reverse geocoding. Each test shapes Robolectric's telephony
 * shadow, then calls the shared locate helper of MJLocationManagerTest, which polls until a
 * callback of the expected kind arrives. stopServer also clears the AMap property, so no position
 * carries over to the next test.
 */
package com.dradenix.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.dradenix.localserver.LocalServer;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.ReGeoCodeQuery;
import com.dradenix.location.geo.ReGeoCodeResult;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjappstore.AppStoreJobsTest;
import com.dradenix.tool.ServerConfig;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fallbacks and conversions the located city rests on. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {
    /**
     * JUnit builds a new instance per test, so this picks up the Application Robolectric creates
     * for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Location permissions are added to the network ones, since the cell and CDMA paths read
        // the phone's position.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    @Test
    public void withoutAFixTheGsmCellFindsTheCityAndWithoutACellTheAmapErrorIsReturned() throws Exception {
        // No AMap position is set and no cell is present, so locate must take the failure
        // callback; false makes the helper accept only that callback.
        MJLocation failed = MJLocationManagerTest.locate(MJLocationSource.MOJI_LOCATION, false);
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_LOCATION, failed.getErrorCode());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        // With this LAC and CID under the operator below, the server answers city 102.
        cell.setLacAndCid(6211, 33027);
        shadowOf(telephony).setCellLocation(cell);
        // The operator string splits into the MCC "460" and the MNC "01" asserted below.
        shadowOf(telephony).setNetworkOperator("46001");
        MJLocation located = MJLocationManagerTest.locate(MJLocationSource.MOJI_LOCATION, true);
        assertEquals(102, located.getMJCityID());
        assertEquals("460", located.getGsmMCC());
        assertEquals("01", located.getGsmMNC());
    }

    @Test
    public void aGsmCellIsSentWithItsAreaCodeAndNoLatitude() throws Exception {
        // sent is read only after locating, so it holds the location query that this cell
        // produced.
        AtomicReference<LocalServer.Req> sent = AppStoreJobsTest.lastRequest("lbs.weather.example/json/location/query");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4189, 20561);
        shadowOf(telephony).setCellLocation(cell);
        shadowOf(telephony).setNetworkOperator("46000");
        assertEquals(101, MJLocationManagerTest.locate(MJLocationSource.MOJI_LOCATION, true).getMJCityID());
        assertEquals("4189", sent.get().param("lac"));
        // A GSM request carries no CDMA coordinates.
        assertNull(sent.get().param("cdma_latitude"));
    }

    @Test
    public void aCdmaFixAnsweredFromTheHistoryKeepsItsCoordinates() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone type must be CDMA for the base station's own latitude and longitude to be
        // used.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        CdmaCellLocation cell = new CdmaCellLocation();
        // CdmaCellLocation takes latitude and longitude in quarter seconds of arc, so 562320 /
        // 14400 = 39.05 and 1676160 / 14400 = 116.4, the degrees asserted.
        cell.setCellLocationData(1, 562320, 1676160);
        shadowOf(telephony).setCellLocation(cell);
        assertEquals(39.05, MJLocationManagerTest.locate(MJLocationSource.CDMA_NETWORK, true).getCDMALAT(), 1e-6);
        // Polls up to 100 rounds of 20 ms for the history to record the fix, so that the next
        // locate is answered from it.
        for (int i = 0; i < 100 && LocationHistoryHelper.isLocationNeeded(app, MJLocationSource.CDMA_NETWORK); i++) {
            Thread.sleep(20);
        }
        // The history answer must keep both CDMA coordinates and not just the city.
        MJLocation cached = MJLocationManagerTest.locate(MJLocationSource.CDMA_NETWORK, true);
        assertEquals(39.05, cached.getCDMALAT(), 1e-6);
        assertEquals(116.4, cached.getCDMALNG(), 1e-6);
    }

    @Test
    public void ipLocationTakesTheMiddleOfTheRectangleAsLatitudeAndLongitude() throws Exception {
        // The expected point is 39.904, 116.407, in Beijing.
        MJLocation location = MJLocationManagerTest.locate(MJLocationSource.IP_LOCATION, true);
        assertEquals(39.904, location.getLatitude(), 1e-6);
        assertEquals(116.407, location.getLongitude(), 1e-6);
        assertEquals("Beijing", location.getCity());
    }

    @Test
    public void reverseGeocodingNamesTheCityAndKeepsTheQueryPoint() throws Exception {
        ReGeoCodeResult beijing = regeocode(39.91, 116.40);
        // The city name comes back in Chinese characters, while the query point is returned
        // unchanged.
        assertEquals("北京", beijing.getAddress().getCity());
        assertEquals(39.91, beijing.getQuery().getPoint().getLat(), 1e-9);
        assertEquals(116.40, beijing.getQuery().getPoint().getLng(), 1e-9);
        // every city of the server's list, as its weather knows them
        assertEquals("广州", regeocode(23.13, 113.26).getAddress().getCity());
    }

    /**
     * Runs one reverse geocode and polls the main looper up to 500 rounds of 10 ms; it fails
     * unless the callback reported code 1000.
     */
    private ReGeoCodeResult regeocode(double lat, double lon) throws Exception {
        AtomicReference<ReGeoCodeResult> result = new AtomicReference<>();
        AtomicReference<Integer> code = new AtomicReference<>();
        new MJLocationManager().regeocode(app, new ReGeoCodeQuery(new MJLatLonPoint(lat, lon), 200),
                (r, rCode) -> {
                    result.set(r);
                    code.set(rCode);
                });
        for (int i = 0; i < 500 && code.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A missing callback leaves code null, which fails here too.
        assertEquals(Integer.valueOf(1000), code.get());
        return result.get();
    }
}
