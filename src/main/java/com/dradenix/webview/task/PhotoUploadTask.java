/*
 * Runs off the main thread as an MJAsyncTask: doInBackground first turns the media ids into file
 * paths through the MediaStore, then decodes, re-encodes and uploads each path in turn, and
 * onPostExecute hands the collected response bodies to the callback. With a null or empty id list,
 * one fixed camera file under external storage is the only path. A path whose image fails to
 * decode, or whose upload throws or answers other than 200, is skipped, so the result can be
 * shorter than the input or empty.
 */
package com.dradenix.webview.task;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.callback.StringListCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Response;

/**
 * Uploads the photos a page asked for (PhotoPickDialog): the album's images by their media id, or,
 * with no ids, the photo just taken with the camera. Each is compressed to JPEG at quality and sent
 * to the share upload server, which answers the image's url; the callback gets the urls of the
 * uploads that succeeded.
 */
public class PhotoUploadTask extends MJAsyncTask<Void, Void, ArrayList<String>> {
    private ArrayList<Long> photos;
    /**
     * JPEG quality handed straight to Bitmap.compress, which takes 0 to 100.
     */
    private int quality;
    private Context context;
    private StringListCallback callback;

    public PhotoUploadTask(ThreadPriority priority, ArrayList<Long> photos, int quality, Context context, StringListCallback callback) {
        super(priority);
        this.photos = photos;
        this.quality = quality;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        ArrayList<String> paths = new ArrayList<>();
        if (photos == null || photos.isEmpty()) {
            paths.add(Environment.getExternalStorageDirectory() + "/moji/camaer_js.jpg");
        } else {
            for (Long id : photos) {
                // Asks only for the DATA column of the image row with that id; an id with no row
                // gives an empty cursor, so no path is added for it.
                Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        paths.add(cursor.getString(0));
                    }
                    cursor.close();
                }
            }
        }
        // Holds bodies in the order the uploads succeeded, so an index here need not match the
        // same index in paths.
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            try {
                // decodeFile gives null for a missing or unreadable file, and that path is skipped
                // without an upload.
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
                if (bitmap == null) {
                    continue;
                }
                // The loop index in the name keeps the files of one run apart; the next run reuses
                // and overwrites the same names.
                File file = new File(context.getCacheDir(), "js_upload_" + i + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.close();
                Response response = new FileUploadRequest(file, "http://ugcup.example/share/Upload").execute();
                // A non-200 answer still has its body closed so the connection is released;
                // string() on the success path reads and closes the body itself.
                if (HttpURLConnection.HTTP_OK == response.code()) {
                    urls.add(response.body().string());
                } else {
                    response.body().close();
                }
            } catch (Exception e) {
                Logger.e("PhotoUploadTask", e + "");
            }
        }
        return urls;
    }

    @Override
    protected void onPostExecute(ArrayList<String> urls) {
        super.onPostExecute(urls);
        if (callback != null) {
            // doInBackground always returns a list, so the callback gets an empty list rather than
            // null when nothing was uploaded.
            callback.onList(urls);
        }
    }
}
