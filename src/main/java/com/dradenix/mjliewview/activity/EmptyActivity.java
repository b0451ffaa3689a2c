/*
 * A relay activity that sets no layout of its own, obtains one picture and hands it on. initWindow
 * reads get_pic_type and either starts the camera with a fresh file under the DCIM folder as
 * output (request 3000) or opens ChoiceLocalPicActivity (request 3001). onActivityResult takes the
 * camera file path or the returned image_path and passes it, with get_pic_type and where_from, to
 * PhotoShareLabelActivity. It then logs the time since launch and finishes. imagePath is the state
 * carried from the launch to the result.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class EmptyActivity extends BaseLiveViewActivity {
    private String tag = "EmptyActivity";
    /**
     * Subdirectory appended to the external storage root to build the camera output folder.
     */
    public static final String LOCAL_PHOTO_DCIM_MOJI = StoragePaths.getDcimDir();
    /**
     * Path of the pending camera output file, set before the camera is launched and read in
     * onActivityResult; for album picks it is replaced by the returned path.
     */
    private String imagePath;
    private String whereFrom;

    private long startTime;
    private String picType;


    @Override
    protected void initWindow() {
        // get_pic_type picks the flow, take_photo for the camera or photo_album for the local
        // grid; where_from is only forwarded.
        Intent intent = getIntent();
        picType = intent.getStringExtra("get_pic_type");
        whereFrom = intent.getStringExtra("where_from");
        if (picType.equals("take_photo")) {
            launchCamera();
        } else if (picType.equals("photo_album")) {
            pickFromAlbum();
        }
        // Start of the time logged once a result arrives.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initListener() {

    }

    private void launchCamera() {
        // take a photo with the camera
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String dir_path = Environment.getExternalStorageDirectory() + LOCAL_PHOTO_DCIM_MOJI;
                final File filedir = new File(dir_path);
                if (!filedir.exists()) {
                    //create the folder if it does not exist
                    boolean success = filedir.mkdirs();
                    if (!success) {
                        Logger.error(tag, "directory delete failed");
                    }
                }
                // The current millisecond in the name gives each shot its own file.
                imagePath = dir_path + "/" + "Moji_shijing_photo_" + System.currentTimeMillis() + ".jpg";
                File file = new File(imagePath);

                // The file is created up front so the camera has a target; the second exists check
                // catches both a failed mkdirs and a failed create.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error(tag, "File create failed");
                    }
                }
                if (!file.exists()) {
                    ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
                } else {
                    Uri imageUri = null;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUri = Uri.fromFile(file);
                    } else {
                        final String launcherPackageName;

                        final Intent intent2 = new Intent(Intent.ACTION_MAIN);
                        intent2.addCategory(Intent.CATEGORY_HOME);
                        // If no home launcher resolves, the method returns without launching the
                        // camera or showing a toast.
                        final ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent2, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfo == null) {
                            Logger.error(getClass().getSimpleName(), "can not get launcher packageName and OS version Android 7.0, Widget update failed");
                            return;
                        }
                        launcherPackageName = resolveInfo.activityInfo.packageName;
                        // Must match a FileProvider authority declared for this package, otherwise
                        // getUriForFile throws IllegalArgumentException.
                        final String authority = getPackageName() + ".authority.fileprovider";
                        imageUri = FileProvider.getUriForFile(this, authority, file);
                        grantUriPermission(launcherPackageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    if (imageUri != null) {
                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        // Lets the camera app read and write the content URI it is given.
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        it.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // The camera writes the full image to this URI, so onActivityResult uses
                        // imagePath rather than the returned data.
                        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(it, 3000);
                    } else {
                        ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
                    }
                }
            } else {
                ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
            }
        } else {
            ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
        }
    }

    private void pickFromAlbum() {
        // ChoiceLocalPicActivity answers with the chosen file path under image_path.
        startActivityForResult(new Intent(this, ChoiceLocalPicActivity.class), 3001);
    }

    public static String getCurrentTimeString() {
        return CommonUtils.formatDate(new Date(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Built up front; each request branch adds image_path before starting it.
        Intent intent_name = new Intent(this, PhotoShareLabelActivity.class);
        intent_name.putExtra("get_pic_type", picType);
        intent_name.putExtra("where_from", whereFrom);
        if (requestCode == 3000) {//拍照
            // Only RESULT_OK continues; a cancelled capture falls through to finish.
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(imagePath)) {
                    intent_name.putExtra("image_path", imagePath);
                    startActivity(intent_name);
                } else {
                    ToastUtils.showShortToast("");
                }
            }
        }

        if (requestCode == 3001) {//选图
            // The album branch checks data rather than resultCode; the grid's back button finishes
            // without a result, so data is null and nothing is forwarded.
            if (data != null) {
                imagePath = data.getStringExtra("image_path");
                if (!TextUtils.isEmpty(imagePath)) {
                    intent_name.putExtra("image_path", imagePath);
                    startActivity(intent_name);
                } else {
                    ToastUtils.showShortToast("");
                }
            }
        }
        long endTime = System.currentTimeMillis();
        if (startTime > 0) {
            final long time = endTime - startTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_STAY_TIME, "", time);
        }
        // Runs for every result, including a cancel, so this activity does not remain once its
        // request returns.
        finish();
    }
}
