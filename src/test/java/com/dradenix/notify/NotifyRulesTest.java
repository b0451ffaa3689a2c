/*
 * Checks the rules of the resident notification against weather that TestWeather loads from the
 * local server into WeatherCache. Before each test the server starts and the notification
 * preferences are reset to switched on, not expanded and zero text and back colors; each test then
 * sets the current city through ProcessPrefer. tearDown lets answers still under way be handled
 * before the server stops. show requests the notification through NotifyServiceTest.requestNotify
 * and inflates its collapsed or expanded RemoteViews into a FrameLayout so the texts can be read,
 * while formatPublishTime is called directly with the default time zone.
 */
package com.dradenix.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * The resident notification's rules: the switch, the state shown without a city or with old weather, the
 * expanded style's next three days, and the publish-time texts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preference singleton of this sandbox's Application; setUp rewrites the switch, style and
     * colors before every test.
     */
    private final NotifyPreference prefer = NotifyPreference.getInstance(app);

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        prefer.setWeatherSwitchOn(true);
        prefer.setExtendNotificationEnabled(false);
        prefer.setTextColor(0);
        prefer.setBackColor(0);
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    private View show(boolean expanded) {
        android.app.Notification notification = NotifyServiceTest.requestNotify(app);
        // bigContentView holds the expanded style and contentView the collapsed one; apply
        // inflates the RemoteViews so findViewById works on the result.
        return (expanded ? notification.bigContentView : notification.contentView).apply(app, new FrameLayout(app));
    }

    @Test
    public void switchedOffNothingIsShownAndCancelRemovesIt() throws Exception {
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);
        // With the switch off, requestNotify returns null and startNotify starts no service.
        prefer.setWeatherSwitchOn(false);
        assertNull(NotifyServiceTest.requestNotify(app));
        assertNull(shadowOf(app).getNextStartedService());

        prefer.setWeatherSwitchOn(true);
        NotifyServiceTest.requestNotify(app);
        // cancelNotify after a posted notification leaves the NotificationManager holding none.
        NotifyService.cancelNotify(app);
        assertEquals(0, shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void withoutACityItAsksForOne() {
        // With area id -1 the collapsed view shows the add-city prompt.
        new ProcessPrefer().setCurrentAreaId(-1);
        assertEquals(app.getString(R.string.notif_add_city), NotifyServiceTest.text(show(false), R.id.tv_no_city));
    }

    @Test
    public void weatherOlderThanThreeDaysAsksForAnUpdate() throws Exception {
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);
        Weather old = WeatherCache.getInstance().getWeather(101);
        // 86400000 ms is one day, so this is 4 days back; saving it makes the notification read
        // the old update time.
        old.mUpdatetime = System.currentTimeMillis() - 4 * 86400000L;
        WeatherCache.getInstance().saveWeather(101, old);

        View view = show(false);
        assertEquals("北京", NotifyServiceTest.text(view, R.id.tv_no_data_city_name));
        assertEquals(app.getString(R.string.notification_enter_update), NotifyServiceTest.text(view, R.id.tv_update_state_str));
    }

    @Test
    public void theExpandedStyleShowsTheNextThreeDays() throws Exception {
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);
        // Enabling the extended notification makes the expanded view carry the next three days.
        prefer.setExtendNotificationEnabled(true);

        View view = show(true);
        String[] week = app.getResources().getStringArray(R.array.week_array);
        Weather weather = WeatherCache.getInstance().getWeather(101);
        for (int day = 1; day <= 3; day++) {
            java.util.Calendar date = java.util.Calendar.getInstance(weather.mDetail.getTimeZone());
            // the list begins with yesterday: entry 1 is today
            date.setTimeInMillis(weather.mDetail.mForecastDayList.mForecastDay.get(day + 1).mPredictDate);
            // The three day slots have ids tv_weekday_1 to tv_weekday_3 and tv_temp_range_1 to 3,
            // resolved by name at run time.
            int weekday = view.getResources().getIdentifier("tv_weekday_" + day, "id", app.getPackageName());
            int range = view.getResources().getIdentifier("tv_temp_range_" + day, "id", app.getPackageName());
            // Calendar.DAY_OF_WEEK counts from 1 for Sunday, so subtracting one indexes week_array
            // from 0; the calendar uses the weather's own time zone.
            assertEquals(week[date.get(java.util.Calendar.DAY_OF_WEEK) - 1], NotifyServiceTest.text(view, weekday));
            // Index 0 is an unused placeholder so that day can index the expected ranges directly.
            assertEquals(new String[]{"", "11 °C/24 °C", "10 °C/19 °C", "8 °C/16 °C"}[day], NotifyServiceTest.text(view, range));
        }
    }

    @Test
    public void publishTimeTexts() {
        TimeZone tz = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // 1530000 ms is 25.5 minutes and shows as 25 min ago, so partial minutes are dropped.
        assertEquals("25 min ago", NotifyService.formatPublishTime(app, now - 1530000L, tz));
        // 200000000 ms is about 2.3 days and shows as 2 days ago.
        assertEquals("2 days ago", NotifyService.formatPublishTime(app, now - 200000000L, tz));
        // Six days back gives the ago_publish_out text instead of a count.
        assertEquals(app.getString(R.string.ago_publish_out), NotifyService.formatPublishTime(app, now - 6 * 86400000L, tz));
        // A publish time of 0 gives an empty string.
        assertEquals("", NotifyService.formatPublishTime(app, 0, tz));
    }
}
