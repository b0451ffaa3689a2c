/*
 * Places the app's 4x1 and 4x2 widget providers through TestWidgets and reads what they show. Each
 * test starts the weather server, resets the widgets' process-wide state, picks the widget cities
 * and places a widget. It then reads texts with TestWidgets.text, which gives null for a view
 * hidden at any level. Tests cover one city, two cities, a city whose weather is missing, a
 * downloaded image skin, and a redraw after WeatherCache changes.
 */
package com.dradenix.appwidget;

import static com.dradenix.appwidget.TestWidgets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.CMojiWidget4x1;
import com.dradenix.zteweather.CMojiWidget4x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * A widget placed on the home screen shows the weather WeatherCache holds for the widget's city (the local
 * server's), drawn by the built-in skin or by a downloaded image skin; "com.dradenix.widget.update.all" redraws
 * it with changed weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        TestWidgets.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Pending widget updates finish before the weather server they may reach is stopped.
        TestWidgets.settle();
        TestWeather.stopServer();
    }

    @Test
    public void placedWidgetsShowTheCitysWeather() throws Exception {
        // With one city, widgetCities stores {-1, 101} as the widget areas.
        TestWidgets.widgetCities(101);

        View small = TestWidgets.place(CMojiWidget4x1.class, 1);
        assertEquals("北京", text(small, R.id.tv_widget_city_mfvclr));
        assertEquals("18", text(small, R.id.tv_widget_temp_mfvclr));
        assertEquals("82", text(small, R.id.tv_widget_aqi_mfvclr));

        View large = TestWidgets.place(CMojiWidget4x2.class, 2);
        assertEquals("北京", text(large, R.id.tv_widget_city_mfvclr));
        assertEquals("多云", text(large, R.id.tv_widget_weather_mfvclr));
        assertEquals("9/22°", text(large, R.id.tv_widget_temp_low_high0_mfvclr));
        // The lunar date is shown with a leading space.
        assertEquals(" " + new com.dradenix.base.LunarCalendar().getLunarDateString(), text(large, R.id.tv_widget_time_cn_mfvclr));
    }

    @Test
    public void twoCitiesShowSideBySide() throws Exception {
        TestWidgets.widgetCities(101, 102);

        View large = TestWidgets.place(CMojiWidget4x2.class, 1);
        // With two cities the single-city layout is hidden and the side-by-side one is used.
        assertEquals(View.GONE, large.findViewById(R.id.lay_normal).getVisibility());
        // the same time zone: one clock between the two cities
        assertEquals("北京", text(large, R.id.tv_location_left_sm_mfvclr));
        assertEquals("上海", text(large, R.id.tv_location_right_sm_mfvclr));
        assertEquals("18", text(large, R.id.tv_temp_left_sm_mfvclr));
    }

    @Test
    public void twoCitiesOfWhichOneHasNoWeatherYetShowTheOther() throws Exception {
        // The order sets 102 as the left city and 101 as the right.
        TestWidgets.widgetCities(102, 101);
        // the left city's weather is not in yet (as the location city's while it is being located)
        WeatherCache.getInstance().removeWeather(102);

        View large = TestWidgets.place(CMojiWidget4x2.class, 1);
        // With 102's weather gone, the widget falls back to the single-city layout showing 101.
        assertEquals("北京", text(large, R.id.tv_widget_city_mfvclr));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageSkinDrawsItsFace() throws Exception {
        TestWidgets.widgetCities(101);
        // image skins are on the storage, which the user has let the app use
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestWidgets.installSkin("12");
        // The skin id saved here selects the installed skin for the widget.
        new ProcessPrefer().setString(ProcessPrefer.KeyConstant.SKIN_ID, "12");

        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);
        TestWidgets.settle();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.faceLayer).getVisibility());
        // the face: the skin's background, its weather icon
        Bitmap face = BitmapFactory.decodeFile(new File(app.getFilesDir(), "face_42.png").getPath());
        assertEquals(400, face.getWidth());
        // (390, 190) lies outside the icon (x 300 to 380, y 0 to 80) and beyond the texts and
        // digits, so only the blue background shows there.
        assertEquals(Color.BLUE, face.getPixel(390, 190));
        // (340, 40) falls inside the weather icon's box, drawn yellow.
        assertEquals(Color.YELLOW, face.getPixel(340, 40));
        assertTrue(((ImageView) widget.findViewById(R.id.faceLayer)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theUpdateBroadcastRedrawsWithChangedWeather() throws Exception {
        TestWidgets.widgetCities(101);
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);
        assertEquals("18", text(widget, R.id.tv_widget_temp_mfvclr));

        Weather changed = WeatherCache.getInstance().getWeather(101);
        changed.mDetail.mCondition.mTemperature = 25;
        changed.mDetail.mCondition.mCondition = "晴";
        // The changed weather must be saved back for the redraw to see it.
        WeatherCache.getInstance().saveWeather(101, changed);
        app.sendBroadcast(new Intent("com.dradenix.widget.update.all"));
        TestWidgets.settle();
        // The same View object returned by place shows the new values after the broadcast, so the
        // redraw updates it in place.
        assertEquals("25", text(widget, R.id.tv_widget_temp_mfvclr));
        assertEquals("晴", text(widget, R.id.tv_widget_weather_mfvclr));
    }
}
