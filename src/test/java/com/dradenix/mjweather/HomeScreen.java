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
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.dradenix.tool.preferences.ProcessPrefer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's home screen for the start command (-Dstart.widgets, the tap Home): it places the app's widgets as
 * a launcher does and shows them; the start command taps them as it taps the app's windows. Not a test.
 */
final class HomeScreen {
    private static final Map<Integer, AppWidgetProviderInfo> placed = new LinkedHashMap<>();
    private static LinearLayout column;

    /**
     * Places a widget of each size named (4x1, 4x2, 5x1, 5x2: the app's providers of that size in the manifest):
     * binds an id to the provider, reads its appwidget-provider XML and sends the provider APPWIDGET_UPDATE for
     * the id. The widgets show the user's cities, as the city editor keeps them (one city, or the first two).
     * Returns the home screen showing them, an activity of the phone.
     */
    static ActivityController<Activity> place(Application app, String sizes, List<Integer> cities) throws Exception {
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
        // and its permission prompt, which an app's request for permissions opens
        Intent prompt = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS).setPackage(app.getPackageManager().getPermissionControllerPackageName());
        ResolveInfo controller = new ResolveInfo();
        controller.activityInfo = Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(prompt.getPackage(), "GrantPermissionsActivity"));
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(prompt, controller);
        Shadows.shadowOf(app).checkActivities(true);
        if (!cities.isEmpty()) {
            new ProcessPrefer().setWidgetAreaIds(cities.size() == 1 ? new int[]{-1, cities.get(0)} : new int[]{cities.get(0), cities.get(1)});
        }
        ShadowAppWidgetManager launcher = Shadows.shadowOf(AppWidgetManager.getInstance(app));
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
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup().visible();
        column = new LinearLayout(screen.get());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.DKGRAY);
        screen.get().setContentView(column);
        refresh(app);
        return screen;
    }

    /**
     * The launcher's side of the widgets: it applies each update on its own main thread, as a launcher does, whatever
     * thread the app sends it from (the views as they were sent: a copy, as the call parcels them).
     */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            RemoteViews sent = new RemoteViews(views);
            new Handler(Looper.getMainLooper()).post(() -> super.updateAppWidget(appWidgetId, sent));
        }
    }

    static boolean isHome(Activity activity) {
        return column != null && column.getContext() == activity;
    }

    /** Shows each widget as the app last drew it (an update that changes its layout draws a new view). */
    static void refresh(Application app) {
        // the updates the app has sent meanwhile applied first
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowAppWidgetManager launcher = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        column.removeAllViews();
        for (Map.Entry<Integer, AppWidgetProviderInfo> e : placed.entrySet()) {
            View view = launcher.getViewFor(e.getKey());
            // a widget its app has drawn nothing on shows the initial layout of its provider
            if (view == null) view = LayoutInflater.from(app).inflate(e.getValue().initialLayout, null);
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            FrameLayout cell = new FrameLayout(column.getContext());
            cell.setPadding(8, 8, 8, 8);
            cell.addView(view, new FrameLayout.LayoutParams(e.getValue().minWidth, e.getValue().minHeight));
            column.addView(cell);
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Prints what each widget shows and draws them in target/screenshots/HomeScreen.png. */
    static void print(Application app) throws Exception {
        if (column == null) return;
        refresh(app);
        int i = 0;
        for (Map.Entry<Integer, AppWidgetProviderInfo> e : placed.entrySet()) {
            System.out.println("widget " + e.getValue().provider.getShortClassName() + ":");
            StartApp.printTexts(column.getChildAt(i++));
        }
        // laid out also while the app is in front (a stopped window is not)
        View root = column.getRootView();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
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
