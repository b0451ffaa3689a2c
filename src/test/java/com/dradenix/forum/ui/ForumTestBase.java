package com.dradenix.forum.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjliewview.TestLiveView;
import com.dradenix.notify.TestWeather;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The forum's tests run against the local server. */
public abstract class ForumTestBase {
    /** The user logIn() logged in (Ann, an account of the local server). */
    static String ME;
    /** The device's clock goes on while the main thread works (the pull-to-refresh header animates frame by frame). */
    private Thread clock;

    @Before
    public void startServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        // the app's folder on the storage, which the weather page's downloads make on a device
        new File(StoragePaths.getRootDir()).mkdirs();
        clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        clock.setDaemon(true);
        clock.start();
    }

    @After
    public void stopServer() {
        clock.interrupt();
        TestWeather.stopServer();
    }

    static void logIn() throws Exception {
        ME = TestLiveView.logIn("Ann");
    }

    /** Logs in as a user of the server's data (moderators) with a session only the forum reads. */
    static void logIn(String snsId) throws Exception {
        UserInfo user = new UserInfo();
        user.snsId = snsId;
        user.nickName = "Ann";
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setSessionId("session-" + snsId);
        prefer.setSnsId(snsId);
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(user);
        // requestcore.AppInfo2 keeps the ProcessPrefer of the first test's application
        Field appPrefer = AppInfo2.class.getDeclaredField("prefer");
        appPrefer.setAccessible(true);
        appPrefer.set(null, prefer);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A tap as a user makes it: the forum drops a second click within half a second (ForumUtil.isClickTooFast). */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(510);
        v.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of row position of a list, all joined. */
    static String row(ListAdapter adapter, int position, android.view.ViewGroup parent) {
        StringBuilder out = new StringBuilder();
        collect(adapter.getView(position, null, parent), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
