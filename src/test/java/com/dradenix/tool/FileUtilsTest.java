/*
 * Checks the intent that setApkInstallIntent prepares for installing an APK: a content URI under
 * the app's file provider authority, the package-archive MIME type and a read grant.
 */
package com.dradenix.tool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void apkInstallIntentCarriesAFileProviderUriWithReadGrant() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        FileUtils.setApkInstallIntent(intent, "update.apk");
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.dradenix.mjweather.authority.fileprovider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The flags are compared as a whole, so any extra flag that setApkInstallIntent set would
        // fail this check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }
}
