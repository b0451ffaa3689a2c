/*
 * Robolectric tests of PermissionManager, driven through a real FragmentActivity with an added
 * bare Fragment in the splash's place. A recording callback appends "check" or "ready=<flag>" to
 * calls, so each test asserts the exact order and count of callbacks. Dialogs are taken from
 * ShadowDialog.getLatestDialog and their buttons clicked directly; permission requests are read
 * from the shadow activity and the denial is fed back by hand, as no system dialog answers them.
 */
package com.dradenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.tool.preferences.ZTEPrefer;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The first-run flow as the splash fragment and the main activity drive it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private FragmentActivity activity;
    private Fragment splash;
    /**
     * Filled by the callback below; JUnit builds a new instance per test, so each test starts with
     * an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
        @Override
        public void onCheckPermission() {
            calls.add("check");
        }

        @Override
        public void onDoPermissionCallback(boolean isReady) {
            calls.add("ready=" + isReady);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        splash = new Fragment();
        // commitNow attaches the fragment at once, so it has its activity before any request goes
        // through it.
        activity.getSupportFragmentManager().beginTransaction().add(splash, "splash").commitNow();
    }

    @Test
    public void acceptedAgreementIsStoredAndStartsThePermissionCheck() {
        PermissionManager manager = new PermissionManager(callback);
        // Robolectric starts each test with empty preferences, so the agreement begins as not
        // accepted.
        assertFalse(manager.getAgreementAccepted());
        manager.showFirstRunAgreement(splash);
        MJDialog dialog = (MJDialog) ShadowDialog.getLatestDialog();
        // This one click has to both store the acceptance and call onCheckPermission exactly once.
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();

        assertEquals(Arrays.asList("check"), calls);
        assertTrue(new ZTEPrefer().isUsageGranted());
        // A fresh manager reading true shows the acceptance was persisted, not only kept in the
        // first instance.
        assertTrue(new PermissionManager(callback).getAgreementAccepted());
    }

    @Test
    public void deniedStorageLeadsToTheDialogThatOpensSettings() {
        PermissionManager manager = new PermissionManager(callback);
        // false because Robolectric grants no dangerous permission by default; the call also makes
        // the request read on the next line.
        assertFalse(manager.checkStoragePermission(splash));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        // the system answers "denied"; the fragment hands the result on
        manager.onPermissionsDenied(request.requestCode & 0xffff, Arrays.asList(request.requestedPermissions), splash);
        // With no rationale to show, this denial reports ready=false at once, with no "check"
        // before it.
        assertEquals(Arrays.asList("ready=false"), calls);

        // the main activity then shows the settings dialog for what is missing
        manager.showPermissionSettingDialog(manager.getPermissionStatus(), activity);
        MJDialog dialog = (MJDialog) ShadowDialog.getLatestDialog();
        // The dialog names what is missing, from the status passed in, so Storage must appear in
        // its text.
        assertTrue(((TextView) dialog.findViewById(R.id.rational_text_content)).getText().toString().contains("Storage"));
        dialog.findViewById(R.id.rational_positive).performClick();

        // The positive button opens the app's details settings screen for a result, addressed by a
        // package: URI of this app.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // The settings button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storageDeniedAgainAfterItsRetryReportsNotReady() {
        PermissionManager manager = new PermissionManager(callback);
        assertFalse(manager.checkStoragePermission(splash));
        // an ordinary denial, not "never ask again": the request is explained and made once more
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The & 0xffff keeps the low 16 bits: the support FragmentActivity packs the fragment's
        // index into the upper bits of the code it sends on, while the manager works with the
        // fragment's own code.
        manager.onPermissionsDenied(request.requestCode & 0xffff, Arrays.asList(request.requestedPermissions), splash);
        // The rationale's positive button requests storage again, so getLastRequestedPermission
        // below returns that second request.
        ShadowDialog.getLatestDialog().findViewById(R.id.rational_positive).performClick();

        // denied again: the failure is reported
        request = shadowOf(activity).getLastRequestedPermission();
        manager.onPermissionsDenied(request.requestCode & 0xffff, Arrays.asList(request.requestedPermissions), splash);
        // Only one "ready=false" for the whole flow: the first denial, with a rationale to show,
        // reported nothing.
        assertEquals(Arrays.asList("ready=false"), calls);
    }
}
