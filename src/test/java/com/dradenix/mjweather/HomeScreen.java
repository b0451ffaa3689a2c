package com.dradenix.mjweather;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradenix.tool.preferences.ProcessPrefer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's home screen for the start command (-Dstart.widgets, -Dstart.tap): it places the app's widgets as
 * a launcher does and shows them. Not a test.
 */
final class HomeScreen {

    /**
     * Places a widget of each size named (4x1, 4x2, 5x1, 5x2: the app's providers of that size in the manifest):
     * binds an id to the provider, reads its appwidget-provider XML and sends the provider APPWIDGET_UPDATE for
     * the id. The widgets show the user's cities, as the city editor keeps them (one city, or the first two).
     * Then it taps the view named by tap on them, and prints and draws (target/screenshots/HomeScreen.png) what
     * each widget shows.
     */
    static void show(Application app, String sizes, List<Integer> cities, String tap) throws Exception {
        // the phone's clock, which the widgets' clocks show, is the time of day
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the home app, to which the app grants the faces its image skins draw
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "launcher";
        home.activityInfo.name = "launcher.Home";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // the phone's own clock and calendar; an app the phone lacks can't be opened
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity"));
        Shadows.shadowOf(app).checkActivities(true);
        if (!cities.isEmpty()) {
            new ProcessPrefer().setWidgetAreaIds(cities.size() == 1 ? new int[]{-1, cities.get(0)} : new int[]{cities.get(0), cities.get(1)});
        }
        ShadowAppWidgetManager launcher = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        Map<Integer, AppWidgetProviderInfo> placed = new LinkedHashMap<>();
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
            if (!Arrays.asList(sizes.split(",")).contains(r.activityInfo.name.replaceAll(".*(\\dx\\d)$", "$1"))) continue;
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, r.activityInfo.name);
            XmlResourceParser xml = app.getResources().getXml(r.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (xml.next() != XmlPullParser.START_TAG) {
            }
            TypedArray a = app.getResources().obtainAttributes(Xml.asAttributeSet(xml),
                    new int[]{android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout});
            info.minWidth = a.getDimensionPixelSize(0, 0);
            info.minHeight = a.getDimensionPixelSize(1, 0);
            info.initialLayout = a.getResourceId(2, 0);
            a.recycle();
            launcher.addInstalledProvider(info);
            int id = placed.size() + 1;
            launcher.bindAppWidgetId(id, info.provider);
            placed.put(id, info);
            app.sendBroadcast(new Intent(update).setPackage(null).setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        }
        StartApp.settle(app);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        LinearLayout column = new LinearLayout(screen);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.DKGRAY);
        screen.setContentView(column);
        for (Map.Entry<Integer, AppWidgetProviderInfo> e : placed.entrySet()) {
            View view = launcher.getViewFor(e.getKey());
            // a widget its app has drawn nothing on shows the initial layout of its provider
            if (view == null) view = LayoutInflater.from(app).inflate(e.getValue().initialLayout, null);
            FrameLayout cell = new FrameLayout(screen);
            cell.setPadding(8, 8, 8, 8);
            cell.addView(view, new FrameLayout.LayoutParams(e.getValue().minWidth, e.getValue().minHeight));
            column.addView(cell);
        }
        StartApp.settle(app);
        if (!tap.isEmpty()) {
            int viewId = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            for (int id : placed.keySet()) {
                View target = column.getChildAt(id - 1).findViewById(viewId);
                if (target != null && target.isShown()) {
                    System.out.println("tap: " + tap + " of " + placed.get(id).provider.getShortClassName());
                    target.performClick();
                    StartApp.settle(app);
                    break;
                }
            }
            // an app of the phone that the tap opens (clock, calendar ...) is only named; one of this app is opened
            Intent started = Shadows.shadowOf(app).peekNextStartedActivity();
            if (started != null && started.getComponent() != null && !started.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("started: " + Shadows.shadowOf(app).getNextStartedActivity());
            }
        }
        int i = 0;
        for (Map.Entry<Integer, AppWidgetProviderInfo> e : placed.entrySet()) {
            System.out.println("widget " + e.getValue().provider.getShortClassName() + ":");
            StartApp.printTexts(column.getChildAt(i++));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "HomeScreen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
