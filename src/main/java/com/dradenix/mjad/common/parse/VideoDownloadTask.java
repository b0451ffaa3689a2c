/*
 * Background task that downloads the video of a MojiAdData into the ad image directory under the
 * name "<videoMd5>.mp4". The task returns null in every case. Its result is the
 * adData.videoFilePath field, which is set only when the file already exists or when a new
 * download matches videoMd5. A failed hash check, any exception, or a failed stream close deletes
 * the file, so a later run downloads it again.
 */
package com.dradenix.mjad.common.parse;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.cache.FileUtils;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoDownloadTask extends MJAsyncTask<Void, Void, Void> {

    private static String TAG = VideoDownloadTask.class.getSimpleName();
    private MojiAdData adData;// 需要下载的AD
    private Context context = AppContext.getContext();

    public VideoDownloadTask(MojiAdData adData) {
        super(ThreadPriority.NORMAL);
        this.adData = adData;
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // The MD5 is both the file name and the value the download is checked against, so without
        // it nothing can be done.
        if (adData == null || TextUtils.isEmpty(adData.videoMd5)) {
            return null;
        }

        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream fileOutputStream = null;
        final File file = new File(AdDisplayRecord.adImageDir + adData.videoMd5 + ".mp4");
        try {
            // This early return sits inside try, but the finally block still runs; nothing is open
            // yet, so it has nothing to release.
            if (adData.videoInfo == null || TextUtils.isEmpty(adData.videoInfo.imageUrl)) {
                return null;
            }
            Logger.debug(TAG, "下载链接 ->" + adData.videoInfo.imageUrl);
            File dir = new File(AdDisplayRecord.adImageDir);
            // A mkdirs failure is only logged; the write further down would then throw and be
            // handled by the catch block.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Logger.warn(TAG, "File mkdirs failed");
                }
            }

            // A file already on disk is reused without its hash being checked again.
            if (file.exists()) {
                Logger.verbose(TAG, adData.videoFilePath + "  \u6587\u4ef6\u5df2\u7ecf\u5b58\u5728\uff0c\u6821\u9a8c\u4e00\u81f4\u3002\u65e0\u9700\u4e0b\u8f7d.");
                adData.videoFilePath = file.getPath();
                return null;
            }

            // The stored URL is passed through ServerConfig.rewrite before the connection opens.
            URL url = new URL(com.dradenix.tool.ServerConfig.rewrite(adData.videoInfo.imageUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // Any status other than 200 writes nothing and leaves videoFilePath as it was.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Logger.debug(TAG, "HttpURLConnection.HTTP_OK");
                in = connection.getInputStream();
                if (in != null) {
                    if (!file.exists()) {
                        if (!file.createNewFile()) {
                            Logger.warn(TAG, file.getPath() + " File create failed");
                        }
                    }
                    byte[] buffer = new byte[512];
                    int length = 0;
                    fileOutputStream = new FileOutputStream(file);
                    // Copies in 512-byte chunks until read returns -1 at end of stream.
                    while ((length = in.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.flush();
                    Logger.info(TAG, file.getPath() + " video\u4e0b\u8f7d\u6210\u529f");
                    // On a mismatch the file is deleted, so the exists check above will not later
                    // reuse a bad download.
                    if (!FileUtils.verifyFileMd5(file, adData.videoMd5)) {
                        Logger.info(TAG, file.getPath() + " video\u4e0b\u8f7d\u6210\u529f  \u4f46\u6821\u9a8c\u5931\u8d25");
                        FileUtils.deleteRecursively(file);
                    } else {
                        Logger.info(TAG, file.getPath() + " video\u4e0b\u8f7d\u6210\u529f   \u6821\u9a8c\u6210\u529f");
                        adData.videoFilePath = file.getPath();
                    }
                }
            }
        } catch (Exception e) {
            // Deletes a partly written file so the exists check cannot reuse it.
            if (file != null && file.exists()) {
                FileUtils.deleteRecursively(file);
            }
            Logger.error(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // A failed close also discards the file, since the data written may be
                    // incomplete.
                    FileUtils.deleteRecursively(file);
                    Logger.error(TAG, e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    FileUtils.deleteRecursively(file);
                    Logger.error(TAG, e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
