package com.dradenix.mjad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.cache.FileUtils;
import com.dradenix.mjad.common.database.AdDatabaseHelper;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/**
 * The ads' process-wide state, kept across tests: each Robolectric test has a new Application, so the
 * ad database binds to it again and the ad socket starts unconnected.
 */
public final class TestAds {

    public static void reset() throws Exception {
        if (AdSocketClient.getInstance().connected) {
            AdSocketClient.getInstance().disconnect();
            // its reader ends with the socket; let it end before this test connects
            Thread.sleep(100);
        }
        Constructor<AdDatabaseHelper> c = AdDatabaseHelper.class.getDeclaredConstructor(Context.class, String.class,
                SQLiteDatabase.CursorFactory.class, int.class);
        c.setAccessible(true);
        Field instance = Class.forName(AdDatabaseHelper.class.getName() + "$InstanceHolder").getField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, c.newInstance(RuntimeEnvironment.getApplication(), "mjad.db", null, 4));
    }

    /**
     * Saves the app's own splash ad as SplashAdCallback saves a downloaded one: image file and row, shown
     * from start to end (ms).
     */
    public static AdSplash saveSplash(long id, long start, long end) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AdSplash splash = new AdSplash();
        splash.id = id;
        splash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
        splash.showType = MojiAdShowType.SPLASH_IMAGE;
        splash.showTime = 3000;
        splash.startTime = start;
        splash.endTime = end;
        splash.filePath = file.getPath();
        splash.splashShowType = 3;
        splash.md5 = FileUtils.computeFileMd5(file);
        new SplashDbManager().saveSplashes(Collections.singletonList(splash));
        return splash;
    }
}
