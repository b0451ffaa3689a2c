/*
 * Checks with Robolectric what the 4x2 widget draws in several cases. When the located city and
 * the chosen city differ it shows both names, and when they are the same it shows one. It also
 * checks that a weather code picks the resource of the same number, that an image skin with no
 * city shows a prompt, and that a legacy skin's canvas size is read from Resolution's size tables.
 * Each test runs with a local weather server and reset widget state.
 */
package com.dradenix.appwidget;

import static com.dradenix.appwidget.TestWidgets.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinLoader;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.CMojiWidget4x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The rules the widgets' drawing rests on: their city or cities, and the skins' canvas. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * The Robolectric application, passed as the context to the city, resource and skin calls
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        TestWidgets.reset();
    }

    @After
    public void tearDown() {
        // Only the first test sets this property; clearing it keeps that faked position out of
        // every later test.
        System.clearProperty(AMapLocationClient.PROPERTY);
        TestWeather.stopServer();
    }

    @Test
    public void theLocatedCityIsShownOnceWhenItIsTheOtherCity() throws Exception {
        // Adds the located city, whose id AreaRulesTest shows to be -99; it is the first entry of
        // the widget's area list below.
        AreaManager.addLocationArea(app, "");
        AreaManager.addCity(app, 101, "北京");
        // Two areas, so the widget draws the located one on the left and Beijing on the right.
        new ProcessPrefer().setWidgetAreaIds(new int[]{-99, 101});
        // The faked position is in Shanghai and names 上海, the text expected on the left.
        System.setProperty(AMapLocationClient.PROPERTY, "31.23,121.47,上海,上海,黄浦,南京东路");
        // Loads weather for both ids so the widget has data for each area before it is placed.
        TestWeather.load(-99, 101);
        // the phone in Shanghai and Beijing: both cities
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);
        assertEquals("上海", text(widget, R.id.tv_location_left_sm_mfvclr));
        assertEquals("北京", text(widget, R.id.tv_location_right_sm_mfvclr));

        // the phone in Shanghai and Shanghai: one
        AreaManager.addCity(app, 102, "上海");
        // Now both areas name Shanghai.
        new ProcessPrefer().setWidgetAreaIds(new int[]{-99, 102});
        // The update-all broadcast makes placed widgets redraw; settle lets that queued work
        // finish before the view is read.
        app.sendBroadcast(new Intent("com.dradenix.widget.update.all"));
        TestWidgets.settle();
        assertEquals("上海", text(widget, R.id.tv_widget_city_mfvclr));
        // With one city shown, the single-city field holds it and the right-hand field has no
        // text, so text returns null.
        assertEquals(null, text(widget, R.id.tv_location_right_sm_mfvclr));
    }

    @Test
    public void weatherCode21ShowsItsWeatherIconOnTheWidget() throws Exception {
        TestWidgets.widgetCities(101);
        // widgetCities has filled the cache for 101, so the cached weather can be edited in place
        // before the widget is drawn.
        WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mIcon = 21;
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);
        ImageView icon = widget.findViewById(R.id.iv_widget_icon);
        // The image's source is checked by resource entry name, so code 21 has to map to the
        // resource named w21.
        assertEquals("w21", app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
    }

    @Test
    public void withoutACityAnImageSkinAsksForOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestWidgets.installSkin("12");
        // No city is added here, so the widget has skin 12 but no weather to draw with it.
        new ProcessPrefer().setString(ProcessPrefer.KeyConstant.SKIN_ID, "12");
        View widget = TestWidgets.place(CMojiWidget4x2.class, 1);
        assertEquals("Add a city in the app to see its weather", text(widget, R.id.messageLayer));
    }

    @Test
    public void aLegacySkinTakesItsCanvasFromItsVersionsTables() throws Exception {
        // This screen's resolution string goes into each setting's Resolution attribute, so the
        // loader finds a setting for the current screen.
        String resolution = new Resolution().getResolution(app);
        File dir = SkinFolders.getSkinDir(app, "7");
        String setting = "<SkinInformation Name=\"Old\" SkinEngineVersion=\"5.0\">"
                + "<SingleScreenSetting Resolution=\"%s\" WidgetType=\"%s\" DefaultMaskAlpha=\"FF\" DefaultMaskColor=\"0\""
                + " useOrgNumberIcon=\"true\" useOrgBackground=\"true\" useOrgWeahterIcon=\"true\" UseColorMask=\"false\" />";
        // The second setting reuses the template from its <Single tag on, dropping the header, so
        // the file holds one SkinInformation with a 4x1 and a 5x2 setting, closed once at the end.
        Files.write(new File(dir, "setting.xml").toPath(), (String.format(setting, resolution, "4x1")
                + String.format(setting.substring(setting.indexOf("<Single")), resolution, "5x2") + "</SkinInformation>")
                .getBytes(StandardCharsets.UTF_8));
        List<SkinInfo> skins = new SkinLoader().loadSkinList(app, "7");
        // r indexes each size table by this screen's resolution.
        int r = new Resolution().getScreenResolutionOrdinal();
        assertEquals(EWidgetSize.ST_4x1, skins.get(0).skinType);
        // Tables 4 and 6 give the 4x1 canvas width and height, and tables 7 and 8 the 5x2's. The
        // expected values come from the tables at index r, so the test holds on whatever screen
        // Robolectric emulates.
        assertEquals(table("sizeTable4")[r], skins.get(0).canvasWidth);
        assertEquals(table("sizeTable6")[r], skins.get(0).canvasHeight);
        assertEquals(table("sizeTable7")[r], skins.get(1).canvasWidth);
        assertEquals(table("sizeTable8")[r], skins.get(1).canvasHeight);
    }

    /**
     * Reads a private static int array of Resolution by reflection; get is given null, so the
     * named field must be static.
     */
    private static int[] table(String name) throws Exception {
        java.lang.reflect.Field field = Resolution.class.getDeclaredField(name);
        field.setAccessible(true);
        return (int[]) field.get(null);
    }
}
