/*
 * Entry activity with no title bar. onCreate at once starts EmptyActivity with take-photo and
 * source extras and then finishes itself. It also has a camera path: startPhotographActivity
 * deletes any old file at the original-image path and opens the system camera to write there with
 * request code 456. onActivityResult forwards that file's URI to PhotoShareLabelActivity when the
 * code matches. The activity finishes after any result.
 */
package com.dradenix.mjweather.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import com.dradenix.mjliewview.activity.EmptyActivity;
import com.dradenix.mjliewview.activity.PhotoShareLabelActivity;
import com.dradenix.mjweather.R;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;

public class LauncherCameraActivity extends Activity {
    private String tag = "LauncherCameraActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_empty);
        // The same two extras are sent to PhotoShareLabelActivity in onActivityResult, so both
        // targets see this launcher as the source.
        Intent intent = new Intent(LauncherCameraActivity.this, EmptyActivity.class);
        intent.putExtra("get_pic_type", "take_photo");
        intent.putExtra("where_from", "LauncherCameraActivity");
        startActivity(intent);
        // Finishing right after startActivity takes this screen off the back stack, so pressing
        // back in EmptyActivity does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 456 must match the request code used in startPhotographActivity; any other code skips
        // forwarding, but finish runs either way.
        if (requestCode == 456) {
            File sampleImg = new File(StoragePaths.getWeatherOriginalImagePath());
            Intent intent = new Intent(getApplicationContext(), PhotoShareLabelActivity.class);
            intent.putExtra("get_pic_type", "take_photo");
            intent.putExtra("where_from", "LauncherCameraActivity");
            // The image goes in as a Uri extra, which is Parcelable, not as a String path.
            intent.putExtra("image_path", Uri.fromFile(sampleImg));
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void startPhotographActivity() {
        // Overload that launches from this activity with photo type 0.
        startPhotographActivity(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void startPhotographActivity(Activity activity, int photoType) {
        // Runs only when external storage is mounted; otherwise a long toast reports missing
        // storage and no camera opens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(StoragePaths.getWeatherOriginalImagePath());
            // The old capture is deleted first so a stale image does not stay at the path; a
            // failed delete is only logged, and the capture goes ahead.
            if (file.exists()) {
                boolean isSuccess = file.delete();
                if (!isSuccess) {
                    Logger.warn(tag, "File delete failed");
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The flags grant URI read and write access, and EXTRA_OUTPUT asks the camera app to
            // write the full image to this file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            if (activity != null) {
                // With a null activity nothing is launched and no message is shown.
                activity.startActivityForResult(intent, 456);
            }
        } else {
            ToastUtils.showToast(getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG);
        }
    }
}
