package com.dradenix.appwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.image.ImageWidget4x1Renderer;
import com.dradenix.appwidget.image.ImageWidget4x2Renderer;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinInfoDao;
import com.dradenix.appwidget.skin.SkinLoader;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.TestCaches;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The widget tests' home screen and state: widgets placed as a launcher places them, the widgets' process-wide
 * state (updater, skin database, renderers) bound again to each test's Application, and a downloaded image skin.
 */
public final class TestWidgets {

    /** Forgets the state a process keeps from an earlier test, as a fresh process would. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{AppWidgetUpdater.class, SkinInfoDao.class, ImageWidget4x1Renderer.class, ImageWidget4x2Renderer.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        TestCaches.forgetFileProviderRoots();
        // the home app, to which the app grants the faces that image skins draw
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "launcher";
        home.activityInfo.name = "launcher.Home";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /** The user's cities with the local server's weather; the widgets show them (one, or two side by side). */
    public static void widgetCities(int... cityIds) throws Exception {
        for (int cityId : cityIds) AreaManager.addCity(RuntimeEnvironment.getApplication(), cityId, "");
        TestWeather.load(Arrays.stream(cityIds).boxed().toArray(Integer[]::new));
        new ProcessPrefer().setWidgetAreaIds(cityIds.length == 1 ? new int[]{-1, cityIds[0]} : cityIds);
    }

    /** Places a widget of this provider with this id and sends the provider APPWIDGET_UPDATE for it; its views once drawn. */
    public static View place(Class<?> provider, int id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, provider);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, component);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return views(id);
    }

    /** The views of the widget with this id once the app has drawn it (up to 10 s). */
    public static View views(int id) throws Exception {
        TestWeather.await(() -> shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id) != null);
        settle();
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
    }

    /** Waits until the widgets' updates (AppWidgetUpdater's tasks) have run, as the main Looper runs meanwhile. */
    public static void settle() throws Exception {
        TestWeather.settle();
    }

    /** The text of this view of the widget, or null where the widget doesn't show it. */
    public static String text(View widget, int id) {
        TextView view = widget.findViewById(id);
        for (View v = view; v != widget; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return null;
        }
        return view.getText().toString();
    }

    /**
     * A downloaded 4x2 image skin in its folder, registered as the skin shop registers it: a blue background, the
     * time in digit images, the weather icon and the city, temperature and weather drawn as text.
     */
    public static void installSkin(String skinId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = SkinFolders.getSkinDir(app, skinId);
        image(new File(dir, "widget_4x2_bkg"), Color.BLUE);
        for (int digit = 0; digit < 10; digit++) image(new File(dir, "n" + digit), Color.WHITE);
        image(new File(dir, "colon_b"), Color.WHITE);
        for (String icon : new String[]{"w1", "w31"}) image(new File(dir, icon), Color.YELLOW);
        String text = "<DrawText TextKey=\"%s\" Type=\"CT_TEXT\" Color=\"FFFFFF\" Font=\"\" Direction=\"\" Align=\"left\" Rotate=\"\""
                + " Size=\"24\" X=\"%d\" Y=\"%d\" UseShadow=\"false\" ShadowBlurSize=\"0\" ShadowColor=\"0\" ShadowOffsetX=\"0\""
                + " ShadowOffsetY=\"0\" ShadowSize=\"0\" />";
        String picture = "<DrawPicture FileName=\"%s\" Type=\"%s\" X=\"%d\" Y=\"0\" Width=\"%d\" Height=\"%d\" NeedScale=\"true\" />";
        String xml = "<SkinInformation Name=\"Blue\" SkinEngineVersion=\"6.0\"><SingleScreenSetting Resolution=\""
                + new Resolution().getResolution(app) + "\" WidgetType=\"4x2\" CanvasSize=\"400*200\" DefaultMaskAlpha=\"FF\""
                + " DefaultMaskColor=\"0\" useOrgNumberIcon=\"false\" useOrgBackground=\"false\" useOrgWeahterIcon=\"false\""
                + " UseColorMask=\"false\">"
                + String.format(picture, "widget_4x2_bkg", "CT_BACKGROUND", 0, 400, 200)
                + String.format(picture, "", "CT_TIME_HOUR_TENS", 10, 30, 60) + String.format(picture, "", "CT_TIME_HOUR_UNITS", 45, 30, 60)
                + String.format(picture, "", "CT_TIME_COLON", 80, 10, 60)
                + String.format(picture, "", "CT_TIME_MINUTE_TENS", 95, 30, 60) + String.format(picture, "", "CT_TIME_MINUTE_UNITS", 130, 30, 60)
                + String.format(picture, "", "CT_WEATHER_ICON_CURRENT", 300, 80, 80)
                + String.format(text, "$city_name", 10, 120) + String.format(text, "$w_cd_temp_type1", 10, 150)
                + String.format(text, "$w_cd_desp", 10, 180)
                + "</SingleScreenSetting></SkinInformation>";
        Files.write(new File(dir, "setting.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        for (SkinInfo info : new SkinLoader().loadSkinList(app, skinId)) {
            SkinInfoDao.getInstance().insertSkin(info.resolution, info.skinType, new com.google.gson.Gson().toJson(info), skinId);
        }
    }

    private static void image(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
