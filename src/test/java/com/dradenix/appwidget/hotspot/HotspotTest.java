/*
 * Checks what the widget's hot spots do. A tap leaves a HotSpotService start that the test runs by
 * hand, and the result is read from the shadow application's started activities, broadcasts and
 * toasts and from the current city. Other tests check how action strings map to EHotspotPosition,
 * which action AWHotspotConfig stores or defaults to by widget size and spot, and what each
 * AWCustomAction value starts.
 */
package com.dradenix.appwidget.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.TestWidgets;
import com.dradenix.appwidget.activity.WidgetConfigureActivity;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.notify.TestWeather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.CMojiWidget4x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A tap on a widget's hot spot goes through HotSpotService to the provider of its size, which performs the
 * action set for that spot (AWHotspotConfig, by size and position) as AWCustomAction names it.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        TestWidgets.reset();
        // the phone's clock; an app the phone lacks can't be opened
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
        // With checks on, starting an activity that nothing resolves throws;
        // eachActionStartsWhatItNames turns the checks off again.
        shadowOf(app).checkActivities(true);
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    /** Taps the view; the launcher starts the PendingIntent's HotSpotService, which Android runs. */
    private void tap(View widget, int spot) {
        // The click sends the spot's PendingIntent, which the shadow application records as a
        // started service.
        widget.findViewById(spot).performClick();
        Intent service;
        // the services the widgets' updates started before (the notification's) aren't the tap's
        do {
            // Starts made by earlier widget updates are still queued, so each one is taken and
            // skipped until the HotSpotService start comes up.
            service = shadowOf(app).getNextStartedService();
        } while (!HotSpotService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric doesn't run started services, so the service is built with the tap's intent
        // and its start command is called with flags 0 and start id 1.
        Robolectric.buildService(HotSpotService.class, service).create().startCommand(0, 1);
        // Runs what the service posted to the main looper, such as a toast or an activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theClockSpotOpensThePhonesClock() throws Exception {
        TestWidgets.widgetCities(101);
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);

        tap(widget, R.id.leftHotspot);
        assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void aSwitchCitySpotMovesToTheNextCity() throws Exception {
        TestWidgets.widgetCities(101);
        AreaManager.addCity(app, 102, "上海");
        // Beijing is current, so the city after it in the list is Shanghai.
        AreaManager.setCurrentCityId(101);
        // the action the user set for the 4x2 widget's right spot, as the skin shop's hot-area screen saves it
        new AWHotspotConfig().setAction(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT,
                new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_EVENT, "change"));
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);

        tap(widget, R.id.rightHotspot);
        assertEquals(102, AreaManager.getCurrentCityId());
        // The toast names the city it switches to.
        assertEquals("Switching to 上海, please wait", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeatherASpotOpensTheSkinPicker() throws Exception {
        // a city whose weather hasn't come yet
        AreaManager.addCity(app, 101, "北京");
        // Drops any cached weather for 101, so the widget is drawn with a city but no weather.
        WeatherCache.getInstance().removeWeather(101);
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);

        // With no weather, the bottom middle spot opens the skin picker instead of its own action.
        tap(widget, R.id.bottomMidHotspot);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetConfigureActivity.class.getName(), started.getComponent().getClassName());
        // The picker is told the widget's size by the enum constant's name and that it was started
        // from the widget.
        assertEquals("ST_4x2", started.getStringExtra("widgetSize"));
        assertTrue(started.getBooleanExtra("isSelfInvoke", false));
        // Only the picker is started, nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void actionsAreTheOnesOfThisAppsPackage() {
        // Action strings are this package's name plus a suffix; the configure suffix maps to
        // COVER, and a suffix with no matching position gives null.
        assertEquals(EHotspotPosition.LEFT, EHotspotPosition.value(app.getPackageName() + ".widget.action_left"));
        assertEquals(EHotspotPosition.LEFT_LEFT, EHotspotPosition.value(app.getPackageName() + ".widget.action_left_left"));
        assertEquals(EHotspotPosition.COVER, EHotspotPosition.value(app.getPackageName() + ".widget.action_widget_configure"));
        assertNull(EHotspotPosition.value(app.getPackageName() + ".widget.action_top"));
    }

    @Test
    public void eachSpotKeepsItsOwnActionWithADefaultBySize() {
        AWHotspotConfig config = new AWHotspotConfig();
        // the two-city spots of the 4x2 widget are stored and read under the same key
        config.setAction(EWidgetSize.ST_4x2, EHotspotPosition.LEFT_LEFT, new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_EVENT, "refresh"));
        AWCustomAction saved = config.loadAction(EWidgetSize.ST_4x2, EHotspotPosition.LEFT_LEFT);
        assertEquals(AWCustomAction.EActionTYPE.TYPE_EVENT, saved.actionType);
        assertEquals("refresh", saved.actionValue);
        // RIGHT_LEFT was never set, so it reads its 4x2 default. An app action's value is two
        // names joined by |, here the phone clock.
        assertEquals("phone_clock|phone_clock", config.loadAction(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT_LEFT).actionValue);
        // defaults: the calendar on the 4x1's lower left, nothing on the 4x2's lower right, refresh on the 5x2's
        assertEquals("phone_calendar|phone_calendar", config.loadAction(EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE).actionValue);
        // A spot with no action loads null, not an empty action.
        assertNull(config.loadAction(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_RIGHT));
        // The same spot has a different default on another size: refresh on the 5x2.
        assertEquals("refresh", config.loadAction(EWidgetSize.ST_5x2, EHotspotPosition.BOTTOM_RIGHT).actionValue);
    }

    @Test
    public void eachActionStartsWhatItNames() {
        // With checks off, the starts below are recorded even where no activity resolves their
        // intent.
        shadowOf(app).checkActivities(false);
        perform("TYPE_APP", "sns_camera|sns_camera");
        Intent camera = shadowOf(app).getNextStartedActivity();
        // The camera action opens EmptyActivity and asks for a photo through the get_pic_type
        // extra.
        assertEquals("com.dradenix.mjliewview.activity.EmptyActivity", camera.getComponent().getClassName());
        assertEquals("take_photo", camera.getStringExtra("get_pic_type"));
        perform("TYPE_APP", "sns_hot_pic|sns_hot_pic");
        // The hot picture action opens its screen on the live tab.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("selectTabLive", false));
        perform("TYPE_APP", "VoiceAlarm|VoiceAlarm");
        assertEquals("com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        perform("TYPE_APP", "voice|voice");
        // The voice action sends a broadcast instead of starting an activity, so the last
        // broadcast recorded is checked.
        assertEquals("com.dradenix.widget.voice.play", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        perform("TYPE_APP", "none|none");
        // The value none starts nothing and only shows a toast.
        assertEquals("No action is set for this spot", ShadowToast.getTextOfLatestToast());
    }

    private void perform(String type, String value) {
        // Every action runs as if from the LEFT spot, so only the type and value decide what
        // starts.
        new AWCustomAction(AWCustomAction.EActionTYPE.valueOf(type), value).perform(app, EHotspotPosition.LEFT);
    }
}
