/*
 * Drives WidgetConfigureActivity as a launcher would for widget 5. It waits for three previews
 * with drawn bitmaps, moves the cover flow to the downloaded skin and applies it. It then checks
 * that the activity finishes with RESULT_OK, that the saved skin id goes from org to 12, and that
 * the widget's face layer gets a drawable. Native graphics mode makes the preview bitmaps real
 * images with a width.
 */
package com.dradenix.appwidget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.TestWidgets;
import com.dradenix.appwidget.view.MyViewPager;
import com.dradenix.appwidget.view.fancycoverflow.FancyCoverFlow;
import com.dradenix.notify.TestWeather;
import com.dradenix.zteweather.CMojiWidget4x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher opens WidgetConfigureActivity (APPWIDGET_CONFIGURE) for a widget it places: the cover flow shows
 * the built-in skin, with and without its background, and the downloaded skins, each rendered for the widget's
 * size; the skin picked and applied is saved and the widget redrawn with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetConfigureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        TestWidgets.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Lets widget work still queued by the test finish before the weather server stops.
        TestWidgets.settle();
        TestWeather.stopServer();
    }

    @Test
    public void appliesTheSkinPicked() throws Exception {
        TestWidgets.widgetCities(101);
        TestWidgets.installSkin("12");
        // Registers CMojiWidget4x2 as an installed provider with the shadow AppWidgetManager
        // before widget 5 is placed under it.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, CMojiWidget4x2.class);
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        TestWidgets.place(CMojiWidget4x2.class, 5);

        // setup runs create, start and resume; the widget id arrives in the extra a launcher sends
        // with the configure action.
        Activity activity = Robolectric.buildActivity(WidgetConfigureActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).setup().get();
        FancyCoverFlow covers = activity.findViewById(R.id.fcf_widget_choose);
        // The previews appear later, so the test polls until the adapter holds all three and the
        // loading view is gone.
        TestWeather.await(() -> covers.getAdapter() != null && covers.getAdapter().getCount() == 3
                && activity.findViewById(R.id.ll_widget_preview_loading).getVisibility() == View.GONE);
        assertEquals(3, covers.getAdapter().getCount());
        // Each preview's bitmap must have been drawn at some width.
        for (int i = 0; i < 3; i++) assertTrue(((PreviewItem) covers.getAdapter().getItem(i)).bitmap.getWidth() > 0);
        // Before anything is applied, the stored skin id is org.
        assertEquals("org", new SettingRepeater().getSkinId());

        // the user moves the cover flow to the downloaded skin
        covers.setSelection(2);
        // Idling the main looper delivers the selection, and the preview pager follows it to item
        // 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((MyViewPager) activity.findViewById(R.id.vp_widget_preview)).getCurrentItem());
        activity.findViewById(R.id.btn_widget_apply).performClick();
        assertTrue(activity.isFinishing());
        // Apply both finishes the activity and sets RESULT_OK, as a launcher expects from a
        // configure activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the widget now shows the skin's face
        AppWidgetManager launcher = AppWidgetManager.getInstance(app);
        // The redraw after apply also comes later, so the test waits until widget 5's view has a
        // face layer with a drawable.
        TestWeather.await(() -> shadowOf(launcher).getViewFor(5).findViewById(R.id.faceLayer) != null
                && ((ImageView) shadowOf(launcher).getViewFor(5).findViewById(R.id.faceLayer)).getDrawable() != null);
        assertEquals("12", new SettingRepeater().getSkinId());
        assertTrue(((ImageView) shadowOf(launcher).getViewFor(5).findViewById(R.id.faceLayer)).getDrawable() != null);
    }
}
