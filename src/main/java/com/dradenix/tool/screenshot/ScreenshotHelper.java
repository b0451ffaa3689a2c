/*
 * Watches the images table through a ContentObserver whose callbacks run on the main thread. Each
 * change reads the newest image's path, drops repeats and paths without "screenshot", and asks the
 * listener whether to show the overlay prompt through WindowManager. promptView is the shared
 * state: show() adds a view only while it is null, and dismiss(), the share button and
 * stopListen() clear it. Nothing is seen until startListen() registers the observer, and
 * stopListen() both unregisters and removes any prompt.
 */
package com.dradenix.tool.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.R;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.screenshot.callback.ScreenshotCallback;

/**
 * Watches MediaStore images for a new screenshot (a file whose path holds "screenshot") and then
 * floats view_take_screen_shot over the screen as a share prompt until it is shared, dismissed or
 * the listening stops.
 */
public class ScreenshotHelper {
    private static final String TAG = "ScreenshotHelper";

    private final Context context;
    /**
     * Main-looper handler, so onImagesChanged, its query and the WindowManager calls in show() all
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            onImagesChanged();
        }
    };
    private ScreenshotCallback listener;
    private View promptView;
    /**
     * Set before the listener is asked, so a screenshot that isShowTakeScreenshotView refused is
     * not offered again on a later change.
     */
    private String lastPath;

    public ScreenshotHelper(Context context) {
        // Only the application context is held, so the helper keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public void setListener(ScreenshotCallback listener) {
        this.listener = listener;
    }

    public void startListen() {
        // true also delivers changes to single image rows under the collection uri.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        context.getContentResolver().unregisterContentObserver(observer);
        dismiss();
    }

    public void dismiss() {
        // Null check turns a second dismiss() into a no-op.
        if (promptView != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(promptView);
            promptView = null;
        }
    }

    private void onImagesChanged() {
        String path = null;
        Cursor cursor = null;
        try {
            // Newest image first by DATE_ADDED, reading only the DATA column; a failed query is
            // logged and leaves path null, which returns below.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The same row is reported again when the media scanner updates it: one prompt per file.
        if (path == null || path.equals(lastPath) || !path.toLowerCase().contains("screenshot")) {
            return;
        }
        lastPath = path;
        if (listener != null && listener.isShowTakeScreenshotView()) {
            show();
        }
    }

    private void show() {
        // At most one prompt at a time; a newer screenshot while one shows still moves lastPath
        // but shows nothing.
        if (promptView != null || !DeviceUtil.isOverlaySupported()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_take_screen_shot, null);
        view.findViewById(R.id.btn_share_screen_shot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.clickShareBtn();
                }
            }
        });
        // TYPE_APPLICATION_OVERLAY from Android O, where apps can no longer add TYPE_PHONE
        // windows; FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            // Assigned only after addView succeeds, so a failed add leaves promptView null and the
            // next screenshot tries again.
            promptView = view;
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }
}
