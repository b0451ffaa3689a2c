package com.dradenix.skinshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.mjappstore.AppStoreBaseFragment;
import com.dradenix.mjappstore.activity.AppStoreBasePictureAdActivity;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.mjliewview.TestLiveView;
import com.dradenix.notify.TestWeather;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.weatherprovider.TestCaches;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The shops' tests: a phone on Wi-Fi with its storage card in, the local server, and the shop's
 * process-wide singletons bound again to each test's Application.
 */
public final class TestShops {

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWeather.startServer();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (Class<?> c : new Class<?>[]{SkinShopPref.class, SkinTagStore.class}) {
            set(c, "instance", null);
        }
        TestCaches.forgetFileProviderRoots();
        set(AppUtils.class, "cachedPackages", null);
        AppUtils.emojiResIds.clear();
        AppUtils.emojiNames.clear();
    }

    /** Stops the server; the store's screens that the test opened are no longer the open ones. */
    public static void stop() throws Exception {
        TestWeather.stopServer();
        set(AppStoreBaseFragment.class, "instance", null);
        set(AppStoreBasePictureAdActivity.class, "instance", null);
        set(AppStoreDetailActivity.class, "instance", null);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs a user in on the server with a bound mobile number, as the buy dialog wants; returns the sns id. */
    public static String logIn(String nick) throws Exception {
        String snsId = TestLiveView.logIn(nick);
        UserInfoManager users = UserInfoManager.getInstance(RuntimeEnvironment.getApplication());
        UserInfo user = users.queryUserInfo(snsId);
        users.deleteUserInfo(snsId);
        user.mobile = "13800000000";
        users.insertUserInfo(user);
        return snsId;
    }

    /** Runs the main looper and its clock until done (up to 20 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap, a moment after the last one (the shops drop taps that come within half a second). */
    public static void tap(View view) throws Exception {
        set(SkinShopUtils.class, "lastClickTime", 0L);
        set(AppUtils.class, "lastClickTime", 0L);
        assertTrue(view.performClick());
    }

    /** The next activity that this one started of the given class (others it started before are passed over). */
    public static Intent started(Activity activity, Class<?> type) {
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    /** The texts shown in the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Whether a text shown in the activity's window holds this one. */
    public static boolean shows(Activity activity, String text) {
        return texts(activity).stream().anyMatch(shown -> shown.contains(text));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The nearest view around the text on the screen that takes a tap (a list's item). */
    public static View item(Activity activity, String text) {
        return item(activity.getWindow().getDecorView(), text, true);
    }

    /** The nearest view around the text in this view (a page of a pager, on the screen or beside it) that takes a tap. */
    public static View item(View root, String text, boolean onScreen) {
        View view = find(root, text, onScreen);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Whether the text is on the screen. */
    public static boolean onScreen(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, true) != null;
    }

    private static View find(View view, String text, boolean onScreen) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
