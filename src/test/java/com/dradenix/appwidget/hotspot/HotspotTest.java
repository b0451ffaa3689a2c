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
        shadowOf(app).checkActivities(true);
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    /** Taps the view; the launcher starts the PendingIntent's HotSpotService, which Android runs. */
    private void tap(View widget, int spot) {
        widget.findViewById(spot).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HotSpotService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(HotSpotService.class, service).create().startCommand(0, 1);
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
        AreaManager.setCurrentCityId(101);
        // the action the user set for the 4x2 widget's right spot, as the skin shop's hot-area screen saves it
        new AWHotspotConfig().setAction(EWidgetSize.ST_4x2, EHotspotPosition.RIGHT,
                new AWCustomAction(AWCustomAction.EActionTYPE.TYPE_EVENT, "change"));
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);

        tap(widget, R.id.rightHotspot);
        assertEquals(102, AreaManager.getCurrentCityId());
        assertEquals("Switching to 上海, please wait", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeatherASpotOpensTheSkinPicker() throws Exception {
        AreaManager.addCity(app, 101, "北京");
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);

        tap(widget, R.id.bottomMidHotspot);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetConfigureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ST_4x2", started.getStringExtra("widgetSize"));
        assertTrue(started.getBooleanExtra("isSelfInvoke", false));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
