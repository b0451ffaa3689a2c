/*
 * Checks that the notification shows the current city's weather and follows a change made in the
 * cache. requestNotify calls startNotify and, if a service start was recorded, builds
 * NotifyService from that intent and runs one start command, then returns the notification posted
 * under id 1003; NotifyRulesTest uses it and text as well. setUp starts the local server and sets
 * the notification preferences, and tearDown stops the server.
 */
package com.dradenix.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resident notification shows the current city's weather from WeatherCache (the local server's) and,
 * requested again after the weather changed, shows the new values in the same notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        NotifyPreference prefer = NotifyPreference.getInstance(app);
        prefer.setWeatherSwitchOn(true);
        prefer.setExtendNotificationEnabled(false);
        prefer.setTextColor(0);
        prefer.setBackColor(0);
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    /** What startNotify starts, run as Android runs it; the notification it posted, or null. */
    static Notification requestNotify(Application app) {
        NotifyService.startNotify(app);
        // peek leaves the start recorded for getNextStartedService to take; when nothing was
        // started, the lookup below returns null, as NotifyRulesTest expects with the switch off.
        if (shadowOf(app).peekNextStartedService() != null) {
            // Robolectric does not run started services by itself, so create and startCommand are
            // called by hand, with flags 0 and start id 1.
            Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        }
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1003);
    }

    static String text(View view, int id) {
        // The cast is unchecked, so id must name a TextView in the inflated view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCurrentCitysWeatherAndItsChange() throws Exception {
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);

        Notification notification = requestNotify(app);
        // FLAG_ONGOING_EVENT marks the notification as ongoing, so it stays until cancelled.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("北京", text(view, R.id.tv_curr_city));
        assertEquals("18 °C", text(view, R.id.tv_curr_describe));
        assertEquals("多云", text(view, R.id.tv_weather_describe));
        assertEquals("9°", text(view, R.id.tv_curr_tmp_low));
        assertEquals("22°", text(view, R.id.tv_curr_tmp_high));
        assertEquals("82", text(view, R.id.tx_air_pollution1));
        // Tapping the notification opens MainActivity, read from the intent saved in the
        // PendingIntent's shadow.
        assertEquals("com.dradenix.mjweather.MainActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Weather changed = WeatherCache.getInstance().getWeather(101);
        changed.mDetail.mCondition.mTemperature = 25;
        changed.mDetail.mCondition.mCondition = "晴";
        // The second request reads this saved weather, and since it posts under the same id 1003,
        // the notification's content is replaced rather than added.
        WeatherCache.getInstance().saveWeather(101, changed);
        view = requestNotify(app).contentView.apply(app, new FrameLayout(app));
        assertEquals("25 °C", text(view, R.id.tv_curr_describe));
        assertEquals("晴", text(view, R.id.tv_weather_describe));
    }
}
