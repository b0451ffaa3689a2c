/*
 * Loads a GIF from a URL as a GifDrawable and keeps each download as a file in the directory given
 * by AdDisplayRecord.logDir. If a cached file named by the key plus the URL's last path segment
 * exists, it is decoded without any network access. Otherwise the file is fetched over HTTP,
 * written to disk and then decoded. Exceptions are logged and lead to a null result.
 */
package com.dradenix.mjad.base.view.gif;

import android.text.TextUtils;

import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;

public class GifDownloader {
    /**
     * Used as a plain prefix; file names are concatenated onto it, so it needs a trailing
     * separator.
     */
    private String cacheDir = AdDisplayRecord.logDir;

    /**
     * @param gifPath  gif图片的下载地址
     * @param cacheKey 缓存文件名前缀
     * @return 加载的gif，失败时为null
     */
    public GifDrawable loadGif(String gifPath, long cacheKey) {
        GifDrawable mDrawable = null;
        HttpURLConnection mConn = null;
        InputStream mIs = null;
        FileOutputStream mFos = null;
        try {
            Logger.d("LoadGifDrawable", "mUrl = " + gifPath);
            if (TextUtils.isEmpty(gifPath)) {
                // An empty or null path returns null before any file or network work.
                return mDrawable;
            }
            File mFile;
            // Example: key 42 and a URL ending in /img/banner.gif give the file name 42banner.gif.
            String fileName = cacheKey + new File(gifPath).getName();
            File mCacheFile = new File(cacheDir);
            if (!mCacheFile.exists()) {
                boolean result = mCacheFile.mkdirs();
                // A failed mkdirs is only logged; the later file write then fails and is caught
                // below.
                if (!result) Logger.w("LoadGifDrawable", "File mkdirs failed");
            }
            String path = cacheDir + fileName;
            mFile = new File(path);
            if (mFile.exists()) {
                try {
                    mDrawable = new GifDrawable(path);
                    return mDrawable;
                } catch (UnsatisfiedLinkError uE) {
                    Logger.e("LoadGifDrawable", uE);
                    return mDrawable;
                }
            }
            URL url = new URL(com.dradenix.tool.ServerConfig.rewrite(gifPath));
            mConn = (HttpURLConnection) url.openConnection();
            // Only connecting is bounded at 5000 ms; reads use the connection's default timeout.
            mConn.setConnectTimeout(5000);
            mConn.setRequestMethod("GET");
            //返回值非HTTP_OK，说明URL有误
            if (mConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Logger.d("LoadGifDrawable", "HttpURLConnection.HTTP_OK");
                mIs = mConn.getInputStream();
            } else {
                // Any status other than 200 returns null and writes no file.
                return mDrawable;
            }
            if (mIs != null) {
                if (!mFile.exists()) {
                    boolean result = mFile.createNewFile();
                    if (!result) Logger.w("LoadGifDrawable", "File create failed");
                }
                // Opening the stream truncates any existing content, so createNewFile above
                // matters only for logging.
                mFos = new FileOutputStream(mFile);
                byte[] buf = new byte[512];
                int len;
                try {
                    // read returns -1 at end of stream; a read of 0 bytes would also end the loop.
                    while ((len = mIs.read(buf)) > 0) {
                        mFos.write(buf, 0, len);
                    }
                    mFos.flush();
                } catch (IOException ioE) {
                    // Removing the partial file matters because the existence check above would
                    // otherwise decode a broken cached GIF next time.
                    if (!mFile.delete()) Logger.w("LoadGifDrawable", "File delete failed");
                    throw ioE;
                }
                Logger.i("LoadGifDrawable", "sea LoadGifDrawable下载成功");
                try {
                    // Decoding reads back from the written file rather than from the network
                    // stream.
                    mDrawable = new GifDrawable(path);
                } catch (UnsatisfiedLinkError mE) {
                    Logger.e("LoadGifDrawable", mE);
                }
            }
        } catch (Exception e) {
            Logger.e("LoadGifDrawable", e);
        } finally {
            if (mIs != null) {
                try {
                    mIs.close();
                } catch (Exception e) {
                    Logger.e("LoadGifDrawable", e);
                }
            }
            if (mFos != null) {
                try {
                    mFos.close();
                } catch (Exception e) {
                    Logger.e("LoadGifDrawable", e);
                }
            }
            if (mConn != null) {
                mConn.disconnect();
            }
        }
        return mDrawable;
    }
}
