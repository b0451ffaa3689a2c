package com.dradenix.mjnativepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.mjnativepush.holiday.FestivalPushScheduler;
import com.dradenix.mjnativepush.holiday.FestivalPushService;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.weatherprovider.data.FestivalList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local pushes' rules: a warning goes to the screen while the app is in front; the switches that stop the
 * alarm's service; the default push times; the dialog after 15:00 and without text; the festival reminder at
 * 9:00, once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePushRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();
    private final List<NativePushStub> onScreen = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onUnusualWeather(NativePushStub event) {
        onScreen.add(event);
    }

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        new DailyPushTest().setUp();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        new DailyPushTest().tearDown();
    }

    /** Moves the default time zone so that it is now this hour of the day. */
    private static void setHour(int hour) {
        // an offset from -12 to +11 hours (past +18, the local server's java.time refuses the zone)
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void inFrontTheWarningGoesToTheScreen() throws Exception {
        TestWeather.load(102);
        new ProcessPrefer().setCurrentAreaId(102);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1,
                new String[]{app.getPackageName()});
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        EventBus.getDefault().register(this);
        try {
            DailyPushTest.fire(app, new Intent("com.dradenix.mjweather.unusual_weather_alert"), "everyday");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, onScreen.size());
        assertNull(shadowOf(nm).getNotification("unusual".hashCode()));
    }

    @Test
    public void withOldWeatherTheAlarmUpdatesItFirst() throws Exception {
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);
        Weather old = WeatherCache.getInstance().getWeather(101);
        old.mUpdatetime = System.currentTimeMillis() - 3600000L;
        old.mDetail.mCondition.mWeatherPush = "old text";
        WeatherCache.getInstance().saveWeather(101, old);

        app.sendBroadcast(new Intent("com.dradenix.mjweather.unusual_weather_alert"));
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<WeatherWarnPushService> service = Robolectric.buildService(WeatherWarnPushService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestWeather.runToEnd(service.get());
        // the work done, Android stops the service (stopSelf), which ends its worker thread
        service.destroy();
        TestWeather.await(() -> shadowOf(nm).getNotification("everyday".hashCode()) != null);
        Notification notification = shadowOf(nm).getNotification("everyday".hashCode());
        assertEquals(WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mWeatherPush,
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(!"old text".equals(notification.extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void alertsOrMessagesOffTheAlarmStartsNothing() {
        new NativePushPrefer().setWeatherAlert(false);
        app.sendBroadcast(new Intent("com.dradenix.mjweather.unusual_weather_alert"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        new NativePushPrefer().setWeatherAlert(true);
        SettingNotificationPrefer.getInstance().setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, false);
        app.sendBroadcast(new Intent("com.dradenix.mjweather.unusual_weather_alert"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void defaultTimesSpreadByTheRandomMinutes() {
        SettingPrefer.getInstance().putInt(() -> "AUTO_UPDATE_RANDOM_MINUTES", 75);
        NativePushPrefer prefer = new NativePushPrefer();
        assertEquals("7:15 19:15", prefer.getMorningHour() + ":" + prefer.getMorningMinutes() + " " + prefer.getNightHour() + ":" + prefer.getNightMinutes());
        SettingPrefer.getInstance().putInt(() -> "AUTO_UPDATE_RANDOM_MINUTES", 30);
        assertEquals("6:30 18:30", prefer.getMorningHour() + ":" + prefer.getMorningMinutes() + " " + prefer.getNightHour() + ":" + prefer.getNightMinutes());
    }

    @Test
    public void afterThreeTheDialogTellsTomorrowAndWithoutTextCloses() throws Exception {
        setHour(16);
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);
        EveryDayDialogActivity dialog = Robolectric.buildActivity(EveryDayDialogActivity.class).setup().get();
        assertEquals(app.getString(R.string.tomorrowweather), ((TextView) dialog.findViewById(R.id.tv_everyday_title)).getText().toString());

        Weather weather = WeatherCache.getInstance().getWeather(101);
        weather.mDetail.mCondition.mWeatherPush = "";
        WeatherCache.getInstance().saveWeather(101, weather);
        assertTrue(Robolectric.buildActivity(EveryDayDialogActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theFestivalIsRemindedAtNineOnceADay() throws Exception {
        setHour(9);
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);
        Weather weather = WeatherCache.getInstance().getWeather(101);
        FestivalList.Festival today = weather.mFestivalList.new Festival();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        today.mDate = midnight.getTimeInMillis();
        today.mPush = 1;
        today.mPushTitle = "Lantern Festival";
        today.mContent = "Happy Lantern Festival!";
        weather.mFestivalList.mFestival.add(today);
        WeatherCache.getInstance().saveWeather(101, weather);

        for (int run = 0; run < 2; run++) {
            TestWeather.runToEnd(Robolectric.buildService(FestivalPushService.class).create().startCommand(0, 1).get());
        }
        assertEquals(1, shadowOf(nm).size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Lantern Festival", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Happy Lantern Festival!", notification.extras.getString(Notification.EXTRA_TEXT));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(midnight.getTimeInMillis() + 9 * 3600000L, scheduled.get(0).triggerAtTime / 1000 * 1000);
        assertEquals(FestivalPushService.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theFestivalChainStartsWithTheApp() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm festival = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(new FestivalPushScheduler().nextPushTime() / 1000, festival.triggerAtTime / 1000);
        assertEquals(FestivalPushService.class.getName(), shadowOf(festival.operation).getSavedIntent().getComponent().getClassName());
    }
}
