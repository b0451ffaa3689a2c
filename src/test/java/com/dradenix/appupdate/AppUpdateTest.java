/*
 * Drives UpdateChecker and InstallUpdateHandler, reading their results from Robolectric shadows:
 * dialogs, notifications, started activities and toasts. setUp points ServerConfig.PROPERTY at
 * LocalServer, puts the app on Wi-Fi, grants network permissions and gives the installed package
 * the CERT signature. check() then repoints that property at a loopback HttpServer that answers
 * with whatever body the test sets, and reuses that server for later checks in the same test.
 * Checks run off the main thread, so results are polled with await, which idles the main Looper
 * between tries; tearDown stops both servers and clears the property.
 */
package com.dradenix.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.appupdate.handler.BaseUpdateHandler;
import com.dradenix.appupdate.handler.MarketScoreHandler;
import com.dradenix.appupdate.handler.UpdateCheckHandler;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.localserver.LocalServer;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.ServerConfig;
import com.dradenix.weatherprovider.TestCaches;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check against the local server (its answer signed like Digest), the download with its
 * notification and the install through the FileProvider; a forged answer; no update, which offers to
 * rate the app; then the version and package rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /** The signing certificate of the installed app and of its genuine update package (made by the build). */
    private static final Signature CERT = new Signature(read("/localserver/signer.cer"));
    /**
     * The MIME type every accepted package's install intent must carry.
     */
    private static final String PACKAGE_TYPE = "application/vnd.android.package-archive";

    private Application app;
    private Activity activity;
    private HttpServer forger;
    /**
     * The test thread writes this and the HttpServer's handler thread reads it, hence volatile.
     */
    private volatile String forged;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The download lands under external storage, which must count as mounted for that path to
        // be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's default network is a 2G one, on which the app does not check
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The property takes what LocalServer.start returns; check() later overwrites the same
        // property with the loopback server's address.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        // Robolectric's package manager gives the app no signature; a device does
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{CERT};
        // A fully set-up Activity hosts the handlers and their dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestCaches.forgetFileProviderRoots();
        LocalServer.stop();
        // Only check() creates the loopback server, so it is null in tests that never call
        // check().
        if (forger != null) {
            forger.stop(0);
        }
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void updateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "moji/update/mjweather-v2.apk");
        // markShown is overridden to do nothing; the test follows the dialog instead.
        UpdateChecker.newInstance().checkUpdate(new UpdateCheckHandler(activity) {
            @Override
            public void markShown(boolean shown) {
            }
        });
        // The dialog only appears once the background check has finished, hence await.
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertEquals("Version 2.0 is here", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the download's progress, which must be ongoing.
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is handed out through the FileProvider's external root, not as a file URI.
        assertEquals(Uri.parse("content://com.dradenix.mjweather.authority.fileprovider/external/moji/update/mjweather-v2.apk"), install.getData());
        assertEquals(PACKAGE_TYPE, install.getType());
        // Masking keeps only the two required flags, so other flags on the intent don't fail the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK,
                install.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
        // the progress reached 100%, which removes the notification
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // The downloaded file must match the served package byte for byte.
        assertArrayEquals(read("/localserver/mjweather-2.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forgedAnswerIsRefused() throws Exception {
        String genuine = "{\"code\":2,\"id\":\"v\",\"title\":\"Version 2.0\",\"is_show\":\"1\"}";
        // The title is changed but the sign is still the genuine body's, so the sign no longer
        // fits. The handler gets cancel then clear, and no dialog is shown.
        Recorder handler = check(answer(genuine.replace("Version 2.0", "Free coins"), sign(genuine)));
        assertEquals(Arrays.asList("cancel", "clear"), handler.calls);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noUpdateOffersToRateTheApp() throws Exception {
        // Raising the installed versionCode to 2 means the local server's answer no longer counts
        // as an update, which leads to the rating offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dradenix.mjweather"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        // A store that resolves the market intent, so there is something to offer in the chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        List<String> finished = new ArrayList<>();
        UpdateChecker.newInstance().checkUpdate(new MarketScoreHandler(activity) {
            @Override
            public void clear() {
                // clear is recorded to show the check finished before the dialog is read.
                finished.add("finished");
            }
        });
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        assertEquals(Arrays.asList("finished"), finished);
        assertEquals(app.getString(R.string.is_now), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The positive button wraps the market intent in a chooser rather than starting it
        // directly.
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(market.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void updateCheckComparesVersionCodes() throws Exception {
        // installed version 1: a signed answer of a newer version counts, the same or an older one does not
        String same = "{\"code\":1,\"id\":\"v\"}";
        // Installed version 1: an answer with code 1 or 0 ends in cancel then clear, like a
        // refused answer.
        assertEquals(Arrays.asList("cancel", "clear"), check(answer(same, sign(same))).calls);
        String older = "{\"code\":0,\"id\":\"v\"}";
        assertEquals(Arrays.asList("cancel", "clear"), check(answer(older, sign(older))).calls);
        // the server's sign in upper case passes too
        String newer = "{\"code\":2,\"id\":\"v\"}";
        // An upper-case sign still passes, so the sign is compared without regard to case.
        assertEquals(Arrays.asList("update 2", "clear"), check(answer(newer, sign(newer).toUpperCase())).calls);
    }

    @Test
    public void packageIsInstalledOnlyWhenVersionDigestNameAndSignatureHold() throws Exception {
        File apk = new File(app.getExternalCacheDir(), "p.apk");
        InstallUpdateHandler updater = new InstallUpdateHandler(0);
        String pkg = app.getPackageName();
        // Each row holds versionCode, whether the digest is right, package name and signer. The
        // rows refuse, in turn, an older version, a wrong digest, another package and another
        // signature.
        Object[][] refused = {{0, "right", pkg, CERT}, {1, "wrong", pkg, CERT}, {1, "right", "other.example", CERT},
                {1, "right", pkg, new Signature("3082")}};
        for (int i = 0; i < refused.length; i++) {
            Files.write(apk.toPath(), "package".getBytes(StandardCharsets.UTF_8));
            archive(apk, (String) refused[i][2], (Integer) refused[i][0], (Signature) refused[i][3]);
            // A wrong digest is given as "0" instead of the file's MD5.
            updater.verifyApk(refused[i][1].equals("right") ? Md5Utils.md5File(apk) : "0", apk.getPath());
            // Refusal shows as something that does not happen, so a fixed number of Looper rounds
            // is run instead of waiting for a condition.
            idle();
            assertFalse(apk.exists());
            // One more failure toast per refused row: 1, 2, 3, 4.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.apk_failed_toast), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // the same version as installed passes
        Files.write(apk.toPath(), "package".getBytes(StandardCharsets.UTF_8));
        // versionCode 1 equals the installed one; equal passes and only older is refused.
        archive(apk, pkg, 1, CERT);
        updater.verifyApk(Md5Utils.md5File(apk), apk.getPath());
        assertEquals(PACKAGE_TYPE, await(() -> shadowOf(app).getNextStartedActivity()).getType());
    }

    /** What the device's package parser reports for a package file. */
    private void archive(File apk, String packageName, int versionCode, Signature signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.signatures = new Signature[]{signer};
        // From now on the shadow package manager reports this info for the file at this path.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    private static byte[] read(String resource) {
        try {
            return AppUpdateTest.class.getResourceAsStream(resource).readAllBytes();
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown unchecked so read can serve the static CERT
            // initializer.
            throw new IllegalStateException(resource, e);
        }
    }

    private static String sign(String upgrade) {
        // LocalServer's signing gives a sign that fits exactly this upgrade JSON, so a test can
        // pair a body with another body's sign.
        return com.dradenix.localserver.Signature.sign(upgrade);
    }

    private static String answer(String upgrade, String sign) {
        // The envelope has rc code 0, with the upgrade object and its sign side by side under
        // upgrade_result.
        return "{\"rc\":{\"c\":0,\"p\":\"\"},\"upgrade_result\":{\"upgrade\":" + upgrade + ",\"sign\":\"" + sign + "\"}}";
    }

    /** Runs the update check against a server that answers with body; returns the handler's calls. */
    private Recorder check(String body) throws Exception {
        // Set before each check so the running server answers with the new body.
        forged = body;
        if (forger == null) {
            forger = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            forger.createContext("/", ex -> {
                byte[] bytes = forged.getBytes(StandardCharsets.UTF_8);
                // The length is given in bytes, not characters, since the body may hold non-ASCII
                // text.
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            });
            forger.start();
            System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:" + forger.getAddress().getPort());
        }
        Recorder handler = new Recorder(activity);
        UpdateChecker.newInstance().checkUpdate(handler);
        // The callable returns true once clear is recorded and null before, which is the form
        // await waits on.
        await(() -> handler.calls.contains("clear") ? true : null);
        return handler;
    }

    /**
     * Records the handler's callbacks as strings, in the order they arrive.
     */
    static class Recorder extends BaseUpdateHandler {
        final List<String> calls = new ArrayList<>();

        Recorder(Activity activity) {
            super(activity);
        }

        @Override
        public void onUpdate(UpdateInfoResp info) {
            calls.add("update " + info.code);
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void clear() {
            calls.add("clear");
        }
    }

    private static void idle() throws InterruptedException {
        // 20 rounds of idling with a 10 ms sleep each, about 200 ms in all, whatever happens.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static <T> T await(Callable<T> what) throws Exception {
        // Up to 1000 tries, 10 ms apart, so about 10 s before it fails with "timed out".
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
