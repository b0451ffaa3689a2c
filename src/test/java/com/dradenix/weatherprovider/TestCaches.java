package com.dradenix.weatherprovider;

import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Static state kept across tests. WeatherCache is process-wide static state bound to the first Application; each Robolectric test has a new
 * Application in the same class loader, so tests bind it again to theirs, with an empty cache.
 */
public final class TestCaches {

    public static void reset() throws Exception {
        for (String name : new String[]{"context", "storage"}) {
            Field field = WeatherCache.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field cache = WeatherCache.class.getDeclaredField("weatherCache");
        cache.setAccessible(true);
        cache.set(null, new android.util.SparseArray<>());
        WeatherCache.init(RuntimeEnvironment.getApplication(), true);
        // the updater's static record of updates under way would hold a city's update over from the test before
        Field updates = WeatherUpdater.class.getDeclaredField("updateTimeMap");
        updates.setAccessible(true);
        ((Map<?, ?>) updates.get(null)).clear();
        // NATIVE graphics: the native runtime looks up its JNI classes (FileDescriptor, java.nio's buffers) at the
        // first use, reading a JNIEnv that a second thread's first use overwrites meanwhile ("Class not found:
        // java/nio/DoubleBuffer"); a buffer copy here, on the main thread, makes that first use before the app's
        // pools decode or draw. (LEGACY graphics: a Java copy.)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** FileProvider keeps the storage roots of the first test that used it; each test has its own directories. */
    public static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
