/*
 * Makes sure one radar frame image is present in a DiskLruCache, downloading it with OkHttp only
 * when no entry exists for its key. The key is the lower-case MD5 of the URL, the same key
 * RadarImageModel uses to read frames back. doInBackground returns true when the entry already
 * exists or a download was committed. It returns false for a null cache, an empty URL, a closed
 * cache, a bad key, a busy editor or a failed download. It checks isClosed before each cache step,
 * because the same cache is closed by RadarImageModel.release, possibly while the task is still
 * running.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.text.TextUtils;

import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jakewharton.disklrucache.DiskLruCache;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class RadarFrameDownloadTask extends MJAsyncTask<Void, Void, Boolean> {

    private static final String TAG = RadarFrameDownloadTask.class.getSimpleName();
    private String url;
    private DiskLruCache diskCache;
    private OkHttpClient httpClient;

    /**
     * The OkHttpClient is shared by every frame task of one batch; a null diskCache makes the task
     * return false without any network call.
     */
    RadarFrameDownloadTask(String url, DiskLruCache diskCache, OkHttpClient httpClient) {
        super(ThreadPriority.NORMAL);
        this.url = url;
        this.diskCache = diskCache;
        this.httpClient = httpClient;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean success = false;
        if (diskCache != null && !TextUtils.isEmpty(url)) {
            DiskLruCache.Snapshot snapshotTemp = null;
            OutputStream outputStream;
            try {
                if (diskCache.isClosed()) {
                    return false;
                }
                String key = Md5Utils.md5(url).toLowerCase();
                if (TextUtils.isEmpty(key) || key.equals("0")) {//key=0是erro code
                    return false;
                }
                if (!diskCache.isClosed()) {
                    // A non-null snapshot means the frame is already cached; it is held only to
                    // test for existence and is closed in finally.
                    snapshotTemp = diskCache.get(Md5Utils.md5(url).toLowerCase());
                }
                if (snapshotTemp == null && !diskCache.isClosed()) {
                    // edit returns null while another editor is open for the same key, for example
                    // a concurrent task for the same URL, and this task then gives up with false.
                    DiskLruCache.Editor editor = diskCache.edit(Md5Utils.md5(url).toLowerCase());
                    if (editor == null) {
                        return false;
                    }
                    // Index 0 is the only value slot, matching the valueCount of 1 the cache is
                    // opened with.
                    outputStream = editor.newOutputStream(0);
                    // downloadTo closes outputStream on both its success and failure paths, so the
                    // entry file is complete before commit publishes it.
                    if (downloadTo(httpClient, url, outputStream)) {
                        if (!diskCache.isClosed()) {
                            editor.commit();
                            return true;
                        }
                    } else {
                        if (!diskCache.isClosed()) {
                            // Aborting releases the edit lock and discards the partial file, so a
                            // later task can try the key again.
                            editor.abort();
                        }
                    }
                    return false;
                }
                // The entry already existed, so the frame counts as downloaded.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, e);
            } finally {
                if (snapshotTemp != null) {
                    snapshotTemp.close();
                }
            }
            return success;
        }
        return success;
    }

    /**
     * Runs a synchronous GET and streams the body into outputStream byte by byte through 8 KiB
     * buffers. A response outside the 2xx range closes its body and returns false, as does any
     * IOException.
     */
    private boolean downloadTo(OkHttpClient client, String urlString, OutputStream outputStream) {
        InputStream inputStream = null;
        OutputStream out = null;
        try {
            Request okHttpRequest = new Request.Builder()
                    .url(urlString)
                    .build();
            Response response = client.newCall(okHttpRequest).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                return false;
            }
            inputStream = new BufferedInputStream(response.body().byteStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);

            int b;
            while ((b = inputStream.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            // Closing the buffered wrapper flushes the remaining bytes into the editor's stream
            // and closes it; if wrapping never happened, the raw stream is closed instead.
            closeQuietly(out != null ? out : outputStream);
        }
        return false;
    }

    /**
     * Closes a resource that may be null, printing any IOException instead of rethrowing it.
     */
    private void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }
}
