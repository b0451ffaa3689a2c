/*
 * Checks the real-weather report from the main page and the limit on repeated reports. Two tests
 * set a location and city, pick a weather icon in the grid, publish, and read the latest toast.
 * That toast may be plain text or the app's custom tip view, and toasted handles both. The last
 * test uses CorrectThrottle directly: it records one report, then asks whether reports 0.1 and 0.2
 * degrees of latitude away may go through, with no time passing.
 */
package com.dradenix.mjweather.weathercorrect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TestDetail;
import com.dradenix.mjweather.weathercorrect.throttle.CorrectThrottle;
import com.dradenix.mjweather.weathercorrect.ui.WeatherCorrectActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reporting the real weather where the phone is, and the limit on reports from one place. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCorrectTest {

    @After
    public void tearDown() {
        TestWeather.stopServer();
        // Clears the system property AMapLocationClient.PROPERTY names, so no value set in one
        // test stays for the next.
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    private static WeatherCorrectActivity report(int icon) throws Exception {
        // The caller is passed as the enum's ordinal, not its name.
        Intent intent = new Intent().putExtra("from", WeatherCorrectActivity.CALLER.MAIN_PAGE.ordinal());
        WeatherCorrectActivity correct = Robolectric.buildActivity(WeatherCorrectActivity.class, intent).setup().visible().get();
        GridView icons = correct.findViewById(R.id.wig_more_view);
        // The grid fills its cells after layout; waiting until it has more than icon children
        // ensures that index exists before the click.
        TestDetail.await(() -> icons.getChildCount() > icon);
        icons.getChildAt(icon).performClick();
        correct.findViewById(R.id.btn_weather_feedback_publish).performClick();
        return correct;
    }

    /** Whether the latest toast says this (a plain one or the app's tip view). */
    private static boolean toasted(int text) {
        String message = RuntimeEnvironment.getApplication().getString(text);
        Toast toast = ShadowToast.getLatestToast();
        // && binds tighter than ||, so a custom view is searched only when the plain text does not
        // match.
        return toast != null && (message.equals(ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && TestDetail.find(toast.getView(), message) != null);
    }

    @Test
    public void aReportWithAPickedIconIsSentAndASecondOneFromTheSamePlaceIsRefused() throws Exception {
        TestDetail.locate("39.93,116.40");
        TestDetail.city(-99, "");
        // Index 3 is the grid's fourth icon.
        report(3);
        TestDetail.await(() -> toasted(R.string.short_time_feedback_success));
        assertTrue(toasted(R.string.short_time_feedback_success));

        // No wait comes before the assertion, so the refusal toast is expected as soon as publish
        // is clicked from the same point.
        report(0);
        assertTrue(toasted(R.string.short_time_refeedback_not_alowed));
    }

    @Test
    public void aReportIsSentWhenTheWeatherHasNoCurrentCondition() throws Exception {
        TestDetail.locate("39.93,116.40");
        TestDetail.city(-99, "");
        // Removes the cached weather's current condition, so the report must still go out without
        // one.
        WeatherCache.getInstance().getWeather(-99).mDetail.mCondition = null;
        report(3);
        TestDetail.await(() -> toasted(R.string.short_time_feedback_success));
        assertTrue(toasted(R.string.short_time_feedback_success));
    }

    @Test
    public void withinSixMinutesOnlyAReportFifteenKilometresAwayIsLetThrough() {
        CorrectThrottle throttle = new CorrectThrottle(RuntimeEnvironment.getApplication());
        // With no report yet recorded, the first one is let through.
        assertTrue(throttle.shouldCorrect(39.93, 116.40));
        throttle.recordCorrection(39.93, 116.40);
        // 0.1 degree of latitude is about 11 km, 0.2 about 22 km
        assertFalse(throttle.shouldCorrect(40.03, 116.40));
        // About 22 km away is outside it, so the report passes. The limit therefore lies between
        // these two distances, and the test name puts it at fifteen kilometres.
        assertTrue(throttle.shouldCorrect(40.13, 116.40));
    }
}
