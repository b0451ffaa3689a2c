/*
 * Loads a bitmap for one URL on a background task, preferring a copy in the app cache directory
 * whose file name is the MD5 of the URL. doInBackground first decodes that cached file. If the
 * file is missing or will not decode, it is deleted, refetched through writeUrlToStream into the
 * same path and decoded again. The result is null when neither the cache nor the download yields a
 * decodable image.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradenix.mjweather.MJApplication;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CachedImageTask extends MJAsyncTask<Void, Void, Bitmap> {

    private String url;

    /**
     * The constructor is protected, so instances come from a subclass or from code in this
     * package; the task runs at normal thread priority.
     */
    protected CachedImageTask(String url) {
        super(ThreadPriority.NORMAL);
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // The key is the MD5 of the URL as given, not of the address ServerConfig.rewrite
        // produces, so one URL always maps to one cache file.
        File cacheFile = new File(MJApplication.sContext.getCacheDir(), Md5Utils.md5(url));
        Bitmap b = null;
        if (cacheFile.exists()) {
            b = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            if (b == null) {
                // Cache file maybe corrupted
                cacheFile.delete();
            }
        }
        // Reached on a cache miss or after a corrupt file was deleted; opening the
        // FileOutputStream creates or truncates the file before the download writes into it.
        if (b == null) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                writeUrlToStream(url, fileOutputStream);
                // The image is decoded from the file just written rather than from the network
                // stream, so the result reflects what was actually stored.
                b = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Copies the response body of the rewritten URL byte by byte into outputStream through 8 KiB
     * buffers. It returns true once the whole body is copied and false on any IOException; the
     * finally block disconnects and closes both streams.
     */
    private boolean writeUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            URL url = new URL(ServerConfig.rewrite(urlString));
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);

            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    // Closing out flushes its buffered bytes and closes the wrapped file stream;
                    // without it up to the last 8 KiB could stay unwritten.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
