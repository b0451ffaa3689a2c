/*
 * Shows a dialog that lets the user take a photo with the camera app, pick images through a
 * separate picker activity, or cancel, and later starts a background upload of chosen photos.
 * showPhotoDialog parses the quality and image limit, then builds and shows the dialog. onClick
 * closes it and starts the chosen activity for a result on the host activity. The host then passes
 * a list of Long values to uploadPhotos, which reuses the quality stored by showPhotoDialog and
 * the callback from setCallback, so both should be set before the upload.
 */
package com.dradenix.webview.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.webview.R;
import com.dradenix.webview.callback.StringListCallback;
import com.dradenix.webview.task.PhotoUploadTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选取
 */
public class PhotoPickDialog implements View.OnClickListener {
    private Dialog dialog;
    private Activity activity;
    //拍照保存路径
    public String photoPath = Environment.getExternalStorageDirectory() + "/moji/camaer_js.jpg";
    private Boolean fromCamera;
    private StringListCallback callback;
    /**
     * Percent quality handed to the upload task, for example 80 for "0.8"; it stays 0 until
     * showPhotoDialog has run.
     */
    private int quality;
    /**
     * Maximum number of images, passed to the picker activity as the image_limit extra.
     */
    private int imageLimit;

    public PhotoPickDialog(Activity ac) {
        this.activity = ac;
    }

    /**
     * Both strings must parse as numbers, or Float.valueOf or Integer.valueOf throws before the
     * dialog is built; qu is a fraction, so "0.75" becomes 0.75 * 100 = 75.
     */
    public void showPhotoDialog(String imagel, String qu) {
        quality = Integer.valueOf(Math.round(Float.valueOf(qu) * 100f));
        imageLimit = Integer.valueOf(imagel);
        View view = activity.getLayoutInflater().inflate(R.layout.web_dialog_photo, null);
        TextView publicBtnSelectPhoto = (TextView) view.findViewById(R.id.btn_local_photo);
        View publicBtnTakePhoto = view.findViewById(R.id.btn_take_photo);
        View publicDialogCleanCancel = view.findViewById(R.id.dialog_cancle);
        publicBtnSelectPhoto.setOnClickListener(this);
        publicBtnTakePhoto.setOnClickListener(this);
        publicDialogCleanCancel.setOnClickListener(this);
        // A new Dialog is built on each call and replaces the reference that onClick dismisses.
        dialog = new Dialog(activity,
                R.style.Common_dialog_windows);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // The window width is set as a fixed fraction of the screen width from DeviceUtil, before
        // show is called.
        dialog.getWindow().getAttributes().width = (int) (0.7361111f * DeviceUtil.getScreenWidth());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each button closes the dialog, if it is still showing, before it acts.
        switch (v.getId()) {
            case R.id.btn_take_photo:
                fromCamera = true;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                launchCamera();
                break;
            case R.id.btn_local_photo:
                fromCamera = false;
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // 调用相册
                Intent intent = new Intent();
                // The picker is addressed by explicit class name; its result reaches the host
                // activity's onActivityResult with request code 567, which differs from the
                // camera's 456.
                intent.setComponent(new ComponentName(activity, "com.dradenix.forum.ui.ChoicePhotosActivity"));
                intent.putExtra("image_limit", imageLimit);
                activity.startActivityForResult(intent, 567);
                break;
            case R.id.dialog_cancle:
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                break;
            default:
                break;
        }
    }

    // 启动相机拍照
    private void launchCamera() {
        // Capture runs only when external storage is mounted, since the output file lives there;
        // otherwise a long toast is shown instead.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File out = new File(photoPath);
            if (out.exists()) {
                if (!out.delete()) {

                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The file Uri goes into EXTRA_OUTPUT so the camera app writes the image to photoPath;
            // the result comes back with request code 456.
            Uri uritempFile = Uri.fromFile(out);
            if (uritempFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            }
            if (activity != null) {
                activity.startActivityForResult(intent, 456);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.rc_nosdcardOrProtocted), Toast.LENGTH_LONG).show();
        }
    }

    public void setCallback(StringListCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs PhotoUploadTask on a normal thread with the quality from the last showPhotoDialog call
     * and whatever callback was last set.
     */
    public void uploadPhotos(ArrayList<Long> uploadPhotos) {
        new PhotoUploadTask(ThreadPriority.BACKGROUND, uploadPhotos, quality, activity.getApplicationContext(), callback)
                .execute(ThreadType.NORMAL_THREAD);
    }
}
