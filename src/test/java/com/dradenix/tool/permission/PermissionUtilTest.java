/*
 * Checks PermissionUtil. hasPermissions needs every listed permission. onRequestPermissionsResult
 * splits a result into granted and denied lists for the callback, and it runs the receiver's
 * method marked with the matching @RequestCode only when every permission was granted.
 */
package com.dradenix.tool.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * Records what the callback receives; afterGranted counts calls of the marked method, which is
     * private, so it is found through its annotation rather than called directly.
     */
    static class Receiver implements PermissionUtil.PermissionCallback {
        List<String> granted, denied;
        int afterGranted;

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted = perms;
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied = perms;
        }

        @RequestCode(requestCode = 7)
        private void onAllGranted() {
            afterGranted++;
        }
    }

    private static final String[] PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void hasPermissionsNeedsEveryOne() {
        // Only the first permission is granted, so the single check passes and the check over both
        // fails.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS[0]);
        assertTrue(PermissionUtil.hasPermissions(RuntimeEnvironment.getApplication(), PERMS[0]));
        assertFalse(PermissionUtil.hasPermissions(RuntimeEnvironment.getApplication(), PERMS));
    }

    @Test
    public void resultsAreSplitAndMarkedMethodsRunOnlyWhenAllAreGranted() {
        Receiver receiver = new Receiver();
        int g = PackageManager.PERMISSION_GRANTED, d = PackageManager.PERMISSION_DENIED;
        // With one grant and one denial, each list holds one permission and the marked method is
        // not called.
        PermissionUtil.onRequestPermissionsResult(7, PERMS, new int[]{g, d}, receiver);
        assertEquals(Arrays.asList(PERMS[0]), receiver.granted);
        assertEquals(Arrays.asList(PERMS[1]), receiver.denied);
        assertEquals(0, receiver.afterGranted);

        // Request 8 with every permission granted still does not run the method, since it is
        // marked for request 7.
        PermissionUtil.onRequestPermissionsResult(8, PERMS, new int[]{g, g}, receiver);
        assertEquals(0, receiver.afterGranted);
        PermissionUtil.onRequestPermissionsResult(7, PERMS, new int[]{g, g}, receiver);
        assertEquals(1, receiver.afterGranted);
    }
}
