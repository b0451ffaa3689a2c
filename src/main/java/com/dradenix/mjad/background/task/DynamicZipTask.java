/*
 * Runs as a background task. One HTTP GET streams the zip to disk, the md5 is checked, the zip is
 * unzipped into its own folder and the folder's expiry is recorded; onPostExecute then hands the
 * folder to the callback. Every failure returns null: an empty url or md5, a status other than
 * 200, an md5 mismatch, a failed unzip or an exception. Only exceptions are logged.
 */
package com.dradenix.mjad.background.task;

import android.text.TextUtils;

import com.dradenix.mjad.background.callback.ZipDownloadCallback;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.cache.FileUtils;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a background ad's zip to AdDisplayRecord.imageDir/id/md5.zip, checks its md5 and unzips it
 * into imageDir/id/md5, whose expiry (endTime, seconds) FileUtils records; the callback then gets that
 * folder. A zip whose md5 differs is deleted and the callback is not called.
 */
public class DynamicZipTask extends MJAsyncTask<Void, Void, String> {
    private final String id;
    private final String md5;
    private final String url;
    private final long endTime;
    private final ZipDownloadCallback callback;

    public DynamicZipTask(String id, String md5, String url, long endTime) {
        this(id, md5, url, endTime, null);
    }

    public DynamicZipTask(String id, String md5, String url, long endTime, ZipDownloadCallback callback) {
        super(ThreadPriority.NORMAL);
        this.id = id;
        this.md5 = md5;
        this.url = url;
        this.endTime = endTime;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return null;
        }
        File baseDir = new File(AdDisplayRecord.imageDir + "/" + id);
        File zip = new File(baseDir, md5 + ".zip");
        HttpURLConnection connection = null;
        try {
            // The result of mkdirs is ignored: it is false when the folder already exists.
            baseDir.mkdirs();
            connection = (HttpURLConnection) new URL(ServerConfig.rewrite(url)).openConnection();
            // Only connecting is limited to 5 s; the read uses the connection's default timeout.
            connection.setConnectTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The file stream is closed here, before the md5 check reads the zip.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!FileUtils.verifyFileMd5(zip, md5)) {
                FileUtils.deleteRecursively(zip);
                return null;
            }
            File target = new File(baseDir, md5);
            if (!FileUtils.unzip(zip.getPath(), baseDir.getPath(), md5)) {
                return null;
            }
            // Recorded only after a good unzip, so no expiry is stored for a broken folder.
            FileUtils.recordAdTime(target.getPath(), endTime);
            return target.getPath();
        } catch (Exception e) {
            Logger.e("DynamicZipTask", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // The four-argument constructor passes a null callback, so the download then happens with
        // nobody notified.
        if (path != null && callback != null) {
            callback.onDownloaded(path);
        }
    }
}
