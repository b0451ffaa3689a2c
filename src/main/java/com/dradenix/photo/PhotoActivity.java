/*
 * Runs a small pick-photo flow and returns one file path. onCreate reads the caller's extras and
 * wires the three buttons. The camera writes to a fixed cache file through a FileProvider URI,
 * while the album returns a content URI. Each result comes back to onActivityResult. With cropping
 * on, the first result is sent to the system crop screen, and the crop's own result comes back
 * with no source and just reports the path. Without cropping, the picture is copied to the path. A
 * cancel at any step closes the sheet without setting a result.
 */
package com.dradenix.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * Photo picker shown as a bottom sheet: take a photo with the camera app, pick one from the album,
 * optionally crop it with the system crop screen, or cancel. The picture ends at the given path
 * (a cache file when none is given) and the caller gets RESULT_OK with that path in "image_path".
 */
public class PhotoActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;

    private String path;
    private ClickStatistics.ComeFromPage page;
    private boolean crop;
    private boolean square;

    /**
     * Opens the picker for result with request code 3000 (HomePageActivity.OPEN_PHOTOACTIVITY_REQUEST_CODE).
     */
    public static void OpenCamera(Activity activity, String title, String path, ClickStatistics.ComeFromPage page, boolean crop, boolean square) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        intent.putExtra("page", page);
        intent.putExtra("crop", crop);
        intent.putExtra("square", square);
        activity.startActivityForResult(intent, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        if (path == null) {
            path = new File(getCacheDir(), "photo.jpg").getPath();
        }
        // This value is only passed on to ClickStatistics with each button tap; it is null when
        // the caller gives none.
        page = (ClickStatistics.ComeFromPage) intent.getSerializableExtra("page");
        crop = intent.getBooleanExtra("crop", false);
        square = intent.getBooleanExtra("square", false);
        if (intent.getStringExtra("title") != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        }
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_local_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            ClickStatistics.takePhotoStatistics(page);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera app saves the full picture to the cache file instead of
            // returning a small one in the result; the grant flags let it write through the
            // content URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(cameraFile()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (v.getId() == R.id.btn_local_photo) {
            ClickStatistics.openAlbumStatistics(page);
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        } else {
            ClickStatistics.cancel(page);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any step that is cancelled or fails ends here without setResult, so the caller sees
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // The crop request maps to null because its output is already at the path.
        Uri source = requestCode == REQUEST_CAMERA ? fileUri(cameraFile()) : requestCode == REQUEST_ALBUM ? data.getData() : null;
        if (source != null && crop) {
            // The system crop screen reads the source and writes the cropped picture to the path.
            FileUtils.createParentDirs(path);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            if (square) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }
            intent.putExtra("scale", true);
            // The crop screen writes to EXTRA_OUTPUT rather than returning a bitmap in the result
            // intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CROP);
            return;
        }
        try {
            // A false from writeStreamToPath is turned into an IOException, so both failures share
            // the toast and end without a result.
            if (source != null && !FileUtils.writeStreamToPath(path, getContentResolver().openInputStream(source))) {
                throw new IOException(path);
            }
            setResult(RESULT_OK, new Intent().putExtra("image_path", path));
        } catch (IOException e) {
            ToastUtils.showShortToastRes(R.string.get_picture_failed);
        }
        finish();
    }

    private File cameraFile() {
        // The file name is fixed, so each photo overwrites the last one.
        return new File(getCacheDir(), "camera.jpg");
    }

    private Uri fileUri(File file) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(this, getPackageName() + ".authority.fileprovider", file);
    }
}
