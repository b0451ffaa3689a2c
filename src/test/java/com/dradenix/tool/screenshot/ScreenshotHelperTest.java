/*
 * Checks that a listening ScreenshotHelper reacts to a new image row in the screenshots folder by
 * adding a prompt view to the window manager. It also checks that the prompt's share button calls
 * the callback once and removes the view. The test makes the media change itself, then runs the
 * main looper so the observer's work is done before the assertions.
 */
package com.dradenix.tool.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.dradenix.tool.R;
import com.dradenix.tool.screenshot.callback.ScreenshotCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotHelperTest {

    @Test
    public void newScreenshotRowShowsThePromptWhoseButtonSharesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted so that the helper may add its prompt window.
        ShadowSettings.setCanDrawOverlays(true);
        final int[] shares = {0};
        ScreenshotHelper helper = new ScreenshotHelper(app);
        helper.setListener(new ScreenshotCallback() {
            @Override
            public void clickShareBtn() {
                shares[0]++;
            }

            @Override
            public boolean isShowTakeScreenshotView() {
                // Returning true lets the helper show the prompt.
                return true;
            }
        });
        helper.startListen();

        ContentValues row = new ContentValues();
        // The row sits under a screenshots path with a screenshot file name, so the helper treats
        // it as a screenshot.
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/");
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_20261217.png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // the fake media provider stores the row without the notice the real one sends
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Idling the main looper runs the content observer and anything it posts, so the view
        // exists by the next line.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(WindowManager.class));
        List<View> views = windowManager.getViews();
        assertEquals(1, views.size());
        // performClick returns true only when a click listener is set.
        assertTrue(views.get(0).findViewById(R.id.btn_share_screen_shot).performClick());
        assertEquals(1, shares[0]);
        // After the share, the prompt is gone from the window manager.
        assertTrue(windowManager.getViews().isEmpty());
        // Stops the observer so that it does not outlive the test.
        helper.stopListen();
    }
}
