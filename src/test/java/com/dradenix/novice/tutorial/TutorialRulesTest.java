/*
 * Drives TutorialManager, TutorialActivity and BindDownloader under Robolectric, with a
 * LocalServer serving partner-app data and APKs when a test needs the network. Page counts are
 * read from the activity's ViewPager adapter: two base pages, plus one for each partner app still
 * worth offering. pagesWith sets the manager's app list before it builds an activity, so each
 * count reflects that list and the packages installed at that moment. The download test changes
 * the active network between calls and reads the outcome from UserGuidePrefence.getTutorialApp()
 * and the server's per-id counters.
 */
package com.dradenix.novice.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.dradenix.localserver.LocalServer;
import com.dradenix.novice.R;
import com.dradenix.novice.TestNovice;
import com.dradenix.novice.data.NoviceConfig;
import com.dradenix.novice.data.TutorialAppResult;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.download.BindAppInfo;
import com.dradenix.novice.tutorial.download.BindDownloader;
import com.dradenix.novice.tutorial.guide.AppTutorialFragment;
import com.dradenix.tool.ServerConfig;
import com.dradenix.weatherprovider.TestCaches;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The rules the tutorial rests on: it opens by itself on the first run only; partner apps that arrive
 * after the pages are shown still get their page; an app installed at the offered version or newer is
 * not offered; the offered app downloads over Wi-Fi only, its end is reported and kept for the
 * install, and a failed download is forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialRulesTest {
    /**
     * Shared application context, used for the package manager, the connectivity service and the
     * weak reference inside BindAppInfo.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        TestNovice.reset();
    }

    @After
    public void stopServer() {
        // Runs after every test, so a server address set by startServer does not carry into the
        // next test.
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    private void startServer() throws Exception {
        // Granted before the server starts so the code under test may open connections and read
        // the network state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Port 0 lets the server pick a free port; the address start returns is published through
        // ServerConfig.PROPERTY for the code under test.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    private int pagesWith(TutorialAppResult apps) {
        // Set before the activity is built so the adapter is created with this list.
        TutorialManager.getInstance().setTutorialAppResult(apps);
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class).setup();
        // Two base pages plus one page for each offered app, as the counts 2 and 3 in these tests
        // show.
        int pages = ((ViewPager) tutorial.get().findViewById(R.id.view_group_id)).getAdapter().getCount();
        // The activity is fully torn down so one count does not affect the next.
        tutorial.pause().stop().destroy();
        return pages;
    }

    @Test
    public void opensByItselfOnTheFirstRunOnly() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is true for an automatic open: the first such call starts
        // TutorialActivity and the second starts nothing, while a call with false opens it again.
        TutorialManager.getInstance().showTutorial(host, 0, true);
        assertEquals(TutorialActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        TutorialManager.getInstance().showTutorial(host, 0, true);
        assertNull(shadowOf(host).getNextStartedActivity());
        TutorialManager.getInstance().showTutorial(host, 0, false);
        assertEquals(TutorialActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partnerAppsArrivingAfterThePagesGetTheirPage() throws Exception {
        startServer();
        // No app list has been set yet, so only the two base pages exist before the request.
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().visible();
        ViewPager pager = tutorial.get().findViewById(R.id.view_group_id);
        assertEquals(2, pager.getAdapter().getCount());
        // The request is answered by the local server in the background, so the pager is polled
        // until the adapter grows from 2 to 3.
        TutorialManager.getInstance().requestTutorialData();
        TestNovice.waitFor(() -> pager.getAdapter().getCount() == 3);
        // Index 1 should hold the partner app's page, which counts as shown only once its fragment
        // is resumed and its view is on screen.
        pager.setCurrentItem(1, false);
        TestNovice.waitFor(() -> tutorial.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AppTutorialFragment && f.isResumed() && f.getView().isShown()));
        tutorial.pause().stop().destroy();
    }

    @Test
    public void anAppInstalledAtTheOfferedVersionOrNewerIsNotOffered() {
        // One partner app, offered at versionCode 12.
        TutorialAppResult apps = new Gson().fromJson(
                "{\"data\":[{\"id\":\"101\",\"packageName\":\"com.example.partner.tides\",\"versionCode\":12}]}", TutorialAppResult.class);
        // Nothing is installed yet, so the count is the 2 base pages plus the app's page.
        assertEquals(3, pagesWith(apps));
        // Each installed version is paired with its expected count: 11 is below 12, so the page
        // stays (3); 12 and 13 are at or above it, so the page is dropped (2).
        int[] installed = {11, 12, 13};
        int[] pages = {3, 2, 2};
        for (int i = 0; i < installed.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.partner.tides";
            info.versionCode = installed[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // The package is installed before pagesWith builds a new activity, so that count sees
            // this version.
            shadowOf(app.getPackageManager()).installPackage(info);
            assertEquals("installed " + installed[i], pages[i], pagesWith(apps));
        }
    }

    @Test
    public void partnerAppDownloadsOverWifiOnlyAndAFailedOneIsForgotten() throws Exception {
        startServer();
        // Mounted storage lets the APK be written under NoviceConfig.basePath; FileProvider roots
        // are forgotten because they outlive a test while each test gets its own data directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestCaches.forgetFileProviderRoots();
        // Robolectric's default active network is a mobile one, not Wi-Fi, so nothing is
        // downloaded and no app is recorded.
        BindDownloader.getInstance().setBindInfo(tides("101")).startDownload();
        assertEquals("", new UserGuidePrefence().getTutorialApp());

        // A connected Wi-Fi network lets the same request go ahead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        BindDownloader.getInstance().setBindInfo(tides("101")).startDownload();
        // The download runs in the background, so the test waits for the server to count one
        // completion report for id 101, then checks that exactly one download request came before
        // it.
        TestNovice.waitFor(() -> LocalServer.partnerAppCount("downLoadCompleteApplication", "101") == 1);
        assertEquals(1, LocalServer.partnerAppCount("downLoadApplication", "101"));
        String apk = "com.example.partner.tides101.bind.apk";
        // The file name is packageName + appId + ".bind.apk", and its length must equal that of
        // "partner app 101".
        assertEquals("partner app 101".length(), new File(NoviceConfig.basePath, apk).length());
        // The record joins packageName, appId, appName, file name, versionCode and channelId with
        // slashes, all taken from the BindAppInfo that tides builds.
        assertEquals("com.example.partner.tides/101/Tide Tables/" + apk + "/12/5", new UserGuidePrefence().getTutorialApp());

        // The download for id 999 is expected to fail: the record is cleared and no completion
        // report reaches the server.
        BindDownloader.getInstance().setBindInfo(tides("999")).startDownload();
        TestNovice.waitFor(() -> new UserGuidePrefence().getTutorialApp().isEmpty());
        assertEquals(0, LocalServer.partnerAppCount("downLoadCompleteApplication", "999"));
    }

    private BindAppInfo tides(String id) {
        // Only the app id and the APK file name in the URL vary between calls; versionCode 12 and
        // channelId 5 stay fixed.
        return new BindAppInfo.BindAppInfoBuilder(new WeakReference<>(app))
                .setDownloadUrl("http://app.vendor-one.example/appbind/apk/" + id + ".apk")
                .setPackageName("com.example.partner.tides").setAppId(id).setAppName("Tide Tables")
                .setVersionCode(12).setChannelId(5).build();
    }
}
