package com.dradenix.mjweather.tabme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.mjweather.FrameClockScroller;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.RealTabHost;
import com.dradenix.mjweather.me.TestAccounts;
import com.dradenix.notify.TestWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The Me tab in its activity: the built-in tools first, then the server's entrances. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrameClockScroller.class, RealTabHost.class, RealTabHost.Spec.class})
public class MeTabTest {

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
    }

    @After
    public void tearDown() {
        TestAccounts.stopServer();
    }

    private static List<String> shown(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void theMeTabShowsTheServersTools() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the Me tab in its activity (the tabs themselves come after the first run's notices)
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeTabFragment()).commitNow();
        TestAccounts.await(() -> shown(main.getWindow().getDecorView(), new ArrayList<>()).contains("Activity centre"));
        List<String> texts = shown(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Weather circle"));
        assertTrue(texts.toString(), texts.contains("Beijing"));
    }
}
