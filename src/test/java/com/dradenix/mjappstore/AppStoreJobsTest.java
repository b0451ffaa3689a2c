/*
 * Runs the app store's screens as a user would under Robolectric, with TestShops starting and
 * stopping the local server around each test and supplying the screen helpers. A screen opened by
 * a tap is rebuilt from the intent its predecessor started, so navigation is checked one hop at a
 * time. Server behaviour is changed per test through wrapRoute, which reads LocalServer's current
 * instance and its routes by reflection and re-registers a route with a handler wrapping the
 * existing one; lastRequest, serverDown and slowNetwork build on it to record, fail or hold a
 * route's requests. The tall-screen qualifier keeps every list item laid out for the text lookups.
 */
package com.dradenix.mjappstore;

import static com.dradenix.skinshop.TestShops.item;
import static com.dradenix.skinshop.TestShops.onScreen;
import static com.dradenix.skinshop.TestShops.shows;
import static com.dradenix.skinshop.TestShops.started;
import static com.dradenix.skinshop.TestShops.tap;
import static com.dradenix.skinshop.TestShops.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.mjappstore.activity.AppStoreClassifyActivity;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.activity.AppStorePictureAdActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjappstore.banner2.GameBannerType2;
import com.dradenix.mjappstore.data.AppConfig;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.localserver.LocalServer;
import com.dradenix.skinshop.TestShops;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.UnaryOperator;

/** The app store's jobs as a user does them, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the lists' items all on it
public class AppStoreJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestShops.start();
    }

    @After
    public void tearDown() throws Exception {
        TestShops.stop();
    }

    @Test
    public void browseTheTabsAndACategory() throws Exception {
        // visible() attaches the activity's window so the shown-state checks on its views can
        // pass.
        AppStoreSelectorActivity store = Robolectric.buildActivity(AppStoreSelectorActivity.class).setup().visible().get();
        // the picks
        waitFor(() -> onScreen(store, "Umbrella Alarm") && onScreen(store, "Metro Map") && onScreen(store, "Cloud Blocks"));
        // Pocket Torch is absent from the picks and only turns up in the apps tab below.
        assertFalse(onScreen(store, "Pocket Torch"));
        // the apps tab, and its side banner to the categories of apps
        tap(store.findViewById(R.id.application));
        // The apps tab's fragment is found among the support fragments by its type,
        // GameBannerType2, taking the first match.
        View apps = store.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GameBannerType2).findFirst().get().getView();
        waitFor(() -> item(apps, "Pocket Torch", false) != null);
        View categoriesBanner = apps.findViewById(R.id.appstore_game_banner_esential);
        waitFor(categoriesBanner::isShown);
        // The banner is tapped only once it is shown, so the tap reaches a view that is on screen.
        tap(categoriesBanner);
        // started(store, ...) gives the intent the store started, so the categories screen opens
        // exactly as the tap asked.
        AppStoreClassifyActivity categories = Robolectric.buildActivity(AppStoreClassifyActivity.class, started(store, AppStoreClassifyActivity.class)).setup().visible().get();
        waitFor(() -> onScreen(categories, "Tools") && onScreen(categories, "Travel"));
        ListView list = categories.findViewById(R.id.ll_classify_listview);
        // Clicks the first row; the next screen's apps show which category it opened.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStorePictureAdActivity tools = Robolectric.buildActivity(AppStorePictureAdActivity.class, started(categories, AppStorePictureAdActivity.class)).setup().visible().get();
        waitFor(() -> onScreen(tools, "Umbrella Alarm") && onScreen(tools, "Pocket Torch"));
        assertFalse(onScreen(tools, "Metro Map"));
    }

    @Test
    public void tabsThatFailToLoadShowAnErrorWhoseRetryLoadsThem() throws Exception {
        // The flag starts set, so the first tabs request fails; it is cleared before Retry so the
        // retry gets the real answer.
        AtomicBoolean down = serverDown("app.vendor-one.example/appstore/gettabs");
        AppStoreSelectorActivity store = Robolectric.buildActivity(AppStoreSelectorActivity.class).setup().visible().get();
        // on Wi-Fi, the server fails the tabs' request
        waitFor(() -> onScreen(store, "Loading failed"));
        down.set(false);
        tap(item(store, "Retry"));
        waitFor(() -> onScreen(store, "Umbrella Alarm"));
        assertFalse(onScreen(store, "Loading failed"));
    }

    @Test
    public void aSideBannerTapIsReportedWithTheCommonParams() throws Exception {
        // The recorder is installed before the store opens, so the report of the banner tap is
        // caught.
        AtomicReference<LocalServer.Req> hit = lastRequest("app.vendor-one.example/appstore/picturehits");
        AppStoreSelectorActivity store = Robolectric.buildActivity(AppStoreSelectorActivity.class).setup().visible().get();
        tap(store.findViewById(R.id.application));
        View apps = store.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GameBannerType2).findFirst().get().getView();
        View categoriesBanner = apps.findViewById(R.id.appstore_game_banner_esential);
        waitFor(categoriesBanner::isShown);
        tap(categoriesBanner);
        waitFor(() -> hit.get() != null);
        // The reported tap carries its common params as query parameters, checked here by exact
        // value.
        assertEquals("3", hit.get().query("Order"));
        assertEquals("1000", hit.get().query("Platform"));
    }

    @Test
    public void openAnAppDownloadItAndComment() throws Exception {
        TestShops.logIn("Cy");
        AppStoreSelectorActivity store = Robolectric.buildActivity(AppStoreSelectorActivity.class).setup().visible().get();
        waitFor(() -> item(store, "Umbrella Alarm") != null);
        tap(item(store, "Umbrella Alarm"));
        ActivityController<AppStoreDetailActivity> screen = Robolectric.buildActivity(AppStoreDetailActivity.class, started(store, AppStoreDetailActivity.class)).setup().visible();
        AppStoreDetailActivity detail = screen.get();
        waitFor(() -> shows(detail, "Umbrella Alarm watches the forecast") && shows(detail, "Rang ten minutes before the shower, nice"));
        // downloaded, it goes to the phone's installer
        tap(detail.findViewById(R.id.app_detail_download));
        // peek waits without taking the intent; getNextStartedActivity then takes it for the
        // checks.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(AppConfig.configValue, "com.example.store.umbrella201.apk");
        // The cast truncates 2.1 × 1024 × 1024 = 2202009.6 to 2202009 bytes, the size of the
        // finished download.
        assertEquals((int) (2.1 * 1024 * 1024), apk.length());
        // the phone installs it; who has the app may comment on it
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.store.umbrella";
        installed.versionCode = 3;
        // installPackage makes the package manager report version 3 of the app as installed before
        // the broadcast arrives.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // (to the store's receiver by name: Robolectric keeps no data scheme of a manifest receiver's filter)
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.store.umbrella")).setClass(app, AppStorePackageReceiver.class));
        // the store reports the install of its download
        waitFor(() -> LocalServer.appStoreCount("install", "201") == 1);
        // Pausing and resuming the detail screen lets it look again and show the comment box for
        // an installed app.
        screen.pause().resume(); // back from the installer
        waitFor(() -> detail.findViewById(R.id.appstore_detail_edit_comment).isShown());
        ((EditText) detail.findViewById(R.id.appstore_detail_edit_comment)).setText("Works in the rain");
        tap(detail.findViewById(R.id.appstore_detail_send_comment_btn));
        waitFor(() -> shows(detail, "Works in the rain"));
    }

    @Test
    public void anAppShowsItsDownloadsAndItsDownloadTellsItsOutcome() throws Exception {
        new File(AppConfig.configValue, "com.example.store.umbrella201.apk").delete(); // not downloaded before
        // The detail screen is opened straight from its extras, app id and name, without going
        // through the store list.
        AppStoreDetailActivity detail = Robolectric.buildActivity(AppStoreDetailActivity.class,
                new Intent().putExtra("appid", "201").putExtra("appName", "Umbrella Alarm")).setup().visible().get();
        // 25300 downloads are 2.53 ten-thousands
        waitFor(() -> shows(detail, "2.53万"));
        tap(detail.findViewById(R.id.app_detail_download));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's contentView is a RemoteViews; apply inflates it into real views so
        // its text can be read.
        View shown = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.rc_download_success), ((TextView) shown.findViewById(R.id.rc_paused_text)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cancelADownloadFromItsNotification() throws Exception {
        AppStoreSelectorActivity store = Robolectric.buildActivity(AppStoreSelectorActivity.class).setup().visible().get();
        waitFor(() -> item(store, "Cloud Blocks") != null);
        Button download = item(store, "Cloud Blocks").findViewById(R.id.btn_appstore_button);
        // The button's label before the tap, so the test can check it comes back after the cancel.
        String label = download.getText().toString();
        // The hold goes on only the APK route and only after the list has loaded, so the tap
        // starts a download whose answer hangs while its notification is checked.
        CountDownLatch network = slowNetwork("app.vendor-one.example/appstore/apk/");
        tap(download);
        // the download shows its progress in a notification, whose cancel button stops it
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(notifications).getAllNotifications().get(0);
        View shown = progress.contentView.apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.rc_progress_bar).getVisibility());
        shown.findViewById(R.id.btn_cancle).performClick();
        // Both must hold: the notification is gone and the button shows its first label again.
        waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty() && label.equals(download.getText().toString()));
        // the package that then comes is not handed on
        network.countDown();
        File part = new File(AppConfig.configValue, "com.example.store.blocks301.apk.xxx");
        // The ".xxx" file reaching 15 × 1024 × 1024 = 15728640 bytes means the whole body arrived;
        // the sleep and idle then let any follow-up on the main thread run before the checks.
        waitFor(() -> part.length() == 15 * 1024 * 1024);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(AppConfig.configValue, "com.example.store.blocks301.apk").exists());
    }

    /** The last request the local server answered on this route (null until one comes). */
    public static AtomicReference<LocalServer.Req> lastRequest(String route) throws Exception {
        // An AtomicReference, because the handler sets it on the server's thread while the test
        // reads it on its own.
        AtomicReference<LocalServer.Req> last = new AtomicReference<>();
        wrapRoute(route, answer -> req -> {
            last.set(req);
            return answer.handle(req);
        });
        return last;
    }

    /** The local server answers this route with the handler that wrap makes of its own answer. */
    @SuppressWarnings("unchecked")
    private static void wrapRoute(String route, UnaryOperator<LocalServer.Handler> wrap) throws Exception {
        // current is a static field, read with a null target; routes belongs to that instance.
        Field current = LocalServer.class.getDeclaredField("current");
        current.setAccessible(true);
        LocalServer server = (LocalServer) current.get(null);
        Field routes = LocalServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        LocalServer.Handler answer = ((Map<String, LocalServer.Handler>) routes.get(server)).get(route);
        // The existing handler is passed to wrap, so the new handler can delegate to it after its
        // own step.
        server.route(route, false, wrap.apply(answer));
    }

    /** The local server fails this route's requests (a server error, 500) while the flag is set. */
    public static AtomicBoolean serverDown(String route) throws Exception {
        AtomicBoolean down = new AtomicBoolean(true);
        wrapRoute(route, answer -> req -> {
            if (down.get()) {
                // Throwing inside the handler is how the route fails while the flag is set;
                // clearing the flag lets requests through to the wrapped answer.
                throw new IllegalStateException("server down");
            }
            return answer.handle(req);
        });
        return down;
    }

    /** The local server's answers on this route wait until the latch is let go (up to 10 s): a slow network. */
    private static CountDownLatch slowNetwork(String route) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        wrapRoute(route, answer -> req -> {
            // await's result is ignored, so after 10 s the answer goes out even if the latch was
            // never released.
            latch.await(10, TimeUnit.SECONDS);
            return answer.handle(req);
        });
        return latch;
    }
}
