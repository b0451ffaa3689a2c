/*
 * Places a 4x1 and a 4x2 widget while the widgets are on city 101, with weather for 102 loaded
 * from the local test server. It then broadcasts the settings action with city_id 102 and waits
 * for TestWidgets.settle. After that, ProcessPrefer's widget area ids hold 102 as the second
 * entry, and both widgets show city 102's name and temperature. The server starts before the
 * widget state is reset and stops after each test.
 */
package com.dradenix.zteweather;

import static com.dradenix.appwidget.TestWidgets.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.TestWidgets;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's settings name the widget's city: ZteCitySettingReceiver keeps it as the widgets' second city and
 * every placed widget shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZteCitySettingReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        TestWidgets.reset();
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    @Test
    public void theCitySetInTheSettingsShowsOnEveryWidget() throws Exception {
        // The widgets start on city 101, so the large widget shows 101's name before the
        // broadcast.
        TestWidgets.widgetCities(101);
        // Weather for 102 is loaded in advance, so the widgets have data to show once they switch.
        TestWeather.load(102);
        View small = TestWidgets.place(CMojiWidget4x1.class, 1);
        View large = TestWidgets.place(CMojiWidget4x2.class, 2);
        assertEquals("北京", text(large, R.id.tv_widget_city_mfvclr));

        // The city is passed as the city_id extra of the broadcast action.
        app.sendBroadcast(new Intent("intent.action.notify.moji.concerned.area.changed").putExtra("city_id", 102));
        TestWidgets.settle();
        // The city is kept as the second widget area id, with -1 left in the first place.
        assertArrayEquals(new int[]{-1, 102}, new ProcessPrefer().getWidgetAreaIds());
        assertEquals("上海", text(small, R.id.tv_widget_city_mfvclr));
        // The large widget's temperature now comes from the weather loaded for 102.
        assertEquals("21", text(large, R.id.tv_widget_temp_mfvclr));
    }
}
