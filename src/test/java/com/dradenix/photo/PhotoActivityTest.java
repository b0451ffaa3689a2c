package com.dradenix.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dradenix.weatherprovider.TestCaches;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The photo picker as its callers open it: the camera app writes through the FileProvider, the album
 * hands back a content Uri, the system crop writes to the caller's path, and each ends with the
 * picture at that path and RESULT_OK with "image_path"; cancel gives RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    final String path = Environment.getExternalStorageDirectory() + "/mojizte/1.jpg";

    /** FileProvider keeps its roots for the process; each test has its own data directory. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        TestCaches.forgetFileProviderRoots();
    }

    /** The picker as OpenCamera starts it from an activity. */
    PhotoActivity open(boolean crop) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoActivity.OpenCamera(caller, "Change background", path, ClickStatistics.ComeFromPage.AccountInfoFragment, crop, true);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(3000, started.requestCode);
        assertEquals(PhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoActivity.class, started.intent).setup().get();
    }

    static Intent click(PhotoActivity photo, int id) {
        photo.findViewById(id).performClick();
        return shadowOf(photo).getNextStartedActivity();
    }

    void assertPicked(PhotoActivity photo) throws Exception {
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        assertEquals(path, shadowOf(photo).getResultIntent().getStringExtra("image_path"));
        assertArrayEquals(JPEG, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void takePhotoSavesTheCameraPictureAtThePath() throws Exception {
        PhotoActivity photo = open(false);
        Intent camera = click(photo, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dradenix.mjweather.authority.fileprovider", output.getAuthority());
        // the camera app writes the picture through the Uri it was given
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(JPEG);
        }
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        assertPicked(photo);
    }

    @Test
    public void albumPictureIsCopiedOrCroppedToThePath() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(JPEG));
        PhotoActivity photo = open(false);
        Intent album = click(photo, R.id.btn_local_photo);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertPicked(photo);

        // with crop, the system crop reads the picked picture and writes the square crop to the path
        new File(path).delete();
        photo = open(true);
        album = click(photo, R.id.btn_local_photo);
        shadowOf(photo).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(photo).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        try (OutputStream out = photo.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(JPEG);
        }
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, null);
        assertPicked(photo);
    }

    @Test
    public void cancelGivesNoPicture() {
        PhotoActivity photo = open(false);
        click(photo, R.id.btn_cancel);
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());

        // the camera app cancelled
        photo = open(false);
        shadowOf(photo).receiveResult(click(photo, R.id.btn_take_photo), Activity.RESULT_CANCELED, null);
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
    }
}
