/*
 * Checks what WeatherAlertActivity shows, using city weather served by the local test server.
 * TestDetail.city starts that server and makes the chosen city current, so the activity always
 * reads the current city. A screen opened with no extras should show a city's warnings and their
 * guides. A screen opened from a push for a city with no warnings should fall back to its no-data
 * panel. A push for a city whose weather is due for an update should still show the warnings.
 */
package com.dradenix.mjweather.alert;

import static com.dradenix.mjweather.TestDetail.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TestDetail;
import com.dradenix.notify.TestWeather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The weather warnings in force in the user's city, with the guide for each. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertTest {

    @After
    public void tearDown() {
        // TestDetail.city starts the server in every test, so it is stopped after each one.
        TestWeather.stopServer();
    }

    @Test
    public void aCityWithAWarningShowsItAndItsGuideWhileOneWithoutShowsThatNoneIsInForce() throws Exception {
        TestDetail.city(102, "Shanghai");
        WeatherAlertActivity shanghai = Robolectric.buildActivity(WeatherAlertActivity.class).setup().visible().get();
        View page = shanghai.getWindow().getDecorView();
        // Waits for the guide text, because the warnings load asynchronously after setup.
        TestDetail.await(() -> texts(page).contains("Gale: secure loose objects and stay away from hoardings and trees."));
        // The Shanghai data yields a pager with exactly one page.
        assertEquals(1, ((ViewPager) shanghai.findViewById(R.id.vp_weather_alert_content)).getAdapter().getCount());
        assertTrue(texts(page).containsAll(List.of("Thunderstorm and gale: stay indoors.", "High waves: ships stay in port.")));

        // a warning pushed for Beijing, which has none by the time it is opened
        TestDetail.city(101, "Beijing");
        // The "where" extra marks the screen as opened from a push.
        WeatherAlertActivity beijing = Robolectric.buildActivity(WeatherAlertActivity.class, new Intent().putExtra("where", "push"))
                .setup().visible().get();
        TestDetail.await(() -> beijing.findViewById(R.id.rl_nodata).isShown());
        // The no-data panel must carry the alert_out_time text, not just be visible.
        assertTrue(texts(beijing.findViewById(R.id.rl_nodata)).contains(beijing.getString(R.string.alert_out_time)));
    }

    @Test
    public void aWarningPushedForACityThatStillHasItShowsItAndNotThatItIsOver() throws Exception {
        TestDetail.city(102, "Shanghai");
        WeatherCache.getInstance().markForceUpdate(102); // the weather is due for an update, as it is some minutes after a push
        WeatherAlertActivity shanghai = Robolectric.buildActivity(WeatherAlertActivity.class, new Intent().putExtra("where", "push"))
                .setup().visible().get();
        // Waits until the most recent dialog has closed, which the test treats as the end of
        // loading.
        TestDetail.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The no-data panel stays hidden even though the screen came from a push.
        assertFalse(shanghai.findViewById(R.id.rl_nodata).isShown());
        assertTrue(texts(shanghai.getWindow().getDecorView()).contains("Thunderstorm and gale: stay indoors."));
    }
}
