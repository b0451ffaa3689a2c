package com.dradenix.mjweather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The detail screens' tests: the user's city with its weather from the local server, and what a screen shows. */
public final class TestDetail {

    /**
     * Starts the local server and gives the user this city, current and with its weather loaded; -99 is the city
     * where the phone is (locate first).
     */
    public static void city(int id, String name) throws Exception {
        TestWeather.startServer();
        if (id == -99) {
            AreaManager.addLocationArea(RuntimeEnvironment.getApplication(), "");
        } else {
            AreaManager.addCity(RuntimeEnvironment.getApplication(), id, name);
        }
        new ProcessPrefer().setCurrentAreaId(id);
        TestWeather.load(id);
    }

    /** The phone finds itself at this position ("LAT,LON"), as the app locates it, and keeps the fix in its history. */
    public static void locate(String position) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty(AMapLocationClient.PROPERTY, position);
        new MJLocationManager().locate(app, MJLocationSource.MOJI_LOCATION, new LocationCallback() {
            @Override
            public void onLocateSuccess(MJLocation location) {
            }

            @Override
            public void onLocateFailed(MJLocation location) {
            }
        });
        await(() -> LocationHistoryHelper.getHistoryLocation(app, MJLocationSource.MOJI_LOCATION) != null);
    }

    /**
     * Waits until check holds (up to 10 s), running the main Looper meanwhile with its clock going on, as the
     * screens' loading indicators and animations need.
     */
    public static void await(BooleanSupplier check) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !check.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first view under view showing this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
