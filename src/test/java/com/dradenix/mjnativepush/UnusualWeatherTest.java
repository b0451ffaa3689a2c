/*
 * Follows a warning from the alarm's broadcast to the dialog. setUp starts the weather server,
 * reports no running processes so the app counts as in the background, and turns messages on. The
 * test loads Shanghai's weather, fires the broadcast through DailyPushTest.fire under the
 * "unusual" id, and checks the notification's title, text, icon and click extras. It then feeds
 * the click intent to IntentRouter and builds UnusualDialogActivity from the intent the router
 * started, checking that the dialog's three text views show the same warning.
 */
package com.dradenix.mjnativepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dradenix.mjnativepush.router.IntentRouter;

import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The abnormal-weather warning: the local server's weather for Shanghai carries a gale warning, and the alarm's
 * broadcast posts it (the app being in the background) with its icon; the click carries it to the main screen,
 * whose IntentRouter opens UnusualDialogActivity showing it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnusualWeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        // In the background the warning becomes a notification; in front it would only go to the
        // screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        SettingNotificationPrefer.getInstance().setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, true);
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    @Test
    public void theWarningIsPostedAndItsClickOpensTheWarningDialog() throws Exception {
        // City 102's weather on the local server carries the gale warning.
        TestWeather.load(102);
        new ProcessPrefer().setCurrentAreaId(102);

        Notification notification = DailyPushTest.fire(app, new Intent("com.dradenix.mjweather.unusual_weather_alert"), "unusual");
        // The title is the city name followed directly by the warning title, with nothing between
        // them.
        assertEquals("上海大风蓝色预警", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("未来24小时内可能受大风影响，平均风力可达6级以上。", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.dradenix.mjweather.MainActivity", click.getComponent().getClassName());
        // The click extras carry the type that IntentRouter dispatches on, together with the city
        // and the warning's title.
        assertEquals("unusual_weather", click.getStringExtra("intenttype"));
        assertEquals("上海", click.getStringExtra("city"));
        assertEquals("大风蓝色预警", click.getStringExtra("weather"));

        // The router turns the click into a start of UnusualDialogActivity and passes the city
        // along.
        new IntentRouter(click).dispatchIntent();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UnusualDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("上海", opened.getStringExtra("city"));
        // Building the dialog with the started intent lets it read the extras the router passed.
        UnusualDialogActivity dialog = Robolectric.buildActivity(UnusualDialogActivity.class, opened).setup().get();
        assertEquals("上海", ((TextView) dialog.findViewById(R.id.tv_unusual_city)).getText().toString());
        assertEquals("大风蓝色预警", ((TextView) dialog.findViewById(R.id.tv_unusual_warn)).getText().toString());
        assertEquals("未来24小时内可能受大风影响，平均风力可达6级以上。",
                ((TextView) dialog.findViewById(R.id.tv_unusual_describe)).getText().toString());
    }
}
