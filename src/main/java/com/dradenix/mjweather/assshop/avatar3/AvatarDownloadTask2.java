/*
 * Downloads one avatar file, unpacks or copies it into the avatar's prefix folder and, when
 * AvatarUtils reports the avatar's images missing, composes them, reporting progress on a scale up
 * to 1000 to a DownloadListener. prepareAvatar runs three stages in order, each tried at most
 * twice: downloadZip fetches to localPath, unzipFile or copyFile places the file, and
 * AvatarUtils.composeAvatar builds the images. updateProgress turns published values into listener
 * progress using the shared downloadPhase and totalSizeKb fields. The cancelled flag stops both
 * the transfer and progress reporting. Both finish paths end in a listener call and clear running.
 */
package com.dradenix.mjweather.assshop.avatar3;

import com.dradenix.tool.ServerConfig;

import android.text.TextUtils;
import android.util.Log;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AvatarDownloadTask2 extends MJAsyncTask<Void, Integer, Boolean> {

    private final String logTag = AvatarDownloadTask2.class.getSimpleName();

    /**
     * Source of the URL, type, id and prefix; when null, prepareAvatar returns false at once.
     */
    private AvatarInfo avatarInfo;

    private final String pathSeparator = "/";

    //Kb unit
    private final int kbUnit = 1024;
    //下载总大小(KB)
    private int totalSizeKb;
    //是否处于下载阶段
    private boolean downloadPhase = true;

    /**
     * Path chosen by downloadZip on each attempt; prepareAvatar later reads it to extract or copy,
     * and deletes it after composition.
     */
    private String localPath;

    /**
     * Set on cancellation; downloadZip checks it before connecting and between chunks to abandon
     * the transfer, and updateProgress stops reporting once it is set.
     */
    public boolean cancelled = false;

    /**
     * True from onPreExecute until either finish method runs; volatile so other threads read the
     * latest value.
     */
    public volatile boolean running = false;

    private final int bufferSize = 8192;

    private final String targetCharset = "GB2312";

    private final String sourceCharset = "8859_1";

    /**
     * Progress arrives on one scale: 0–800 covers the download and 800–1000 covers extraction and
     * composition.
     */
    public interface DownloadListener {
        public void onProgress(float progress);


        public void onComplete(boolean isSuccess);

        public void onCancelled();
    }

    private DownloadListener listener;

    public AvatarDownloadTask2(AvatarInfo info, DownloadListener listener) {
        super(ThreadPriority.NORMAL);
        avatarInfo = info;
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        return prepareAvatar(params);
    }

    /**
     * Two value layouts arrive here. During download, slot 1 holds kilobytes received, scaled
     * against totalSizeKb into 0–800; for example, 100 of 400 KB gives 200, and a zero total gives
     * 0. Afterwards, slot 0 is an offset added to 800, so publishProgress(50) gives 850 and
     * publishProgress(200) gives 1000.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        if (!cancelled) {
            float progress;
            if (downloadPhase)
                progress = totalSizeKb > 0 ? (float) values[1] / (float) totalSizeKb * 800f : 0f;
            else
                progress = 800f + (float) values[0];

            if (listener != null)
                listener.onProgress(progress);
        }
    }

    @Override
    protected void onPreExecute() {
        running = true;
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishResult(result);
    }


    @Override
    protected void onCancelledWithResult(Boolean result) {
        finishCancelled(result);
    }

    /**
     * Stops at the first stage that fails both of its attempts and returns false; a cancelled
     * download also lands here, because downloadZip keeps returning false.
     */
    protected Boolean prepareAvatar(Void... params) {
        boolean result = false;
        if (avatarInfo == null)
            return result;

        int avatarId = avatarInfo.id;
        String prefixId = avatarInfo.prefix;
        int retryCount = 0;
        while (!result && retryCount < 2) {
            result = downloadZip();
            retryCount++;
        }

        if (!result) {
            Logger.d(logTag, "Avatar download failed!");
            return result;
        }

        // Switches updateProgress to the offset layout before any post-download progress is
        // published.
        downloadPhase = false;
        retryCount = 0;
        result = false;
        while (!result && retryCount < 2) {
            // Uses the same test as downloadZip's naming, so a .zip localPath means an official
            // archive to extract; any other file is copied in as the default png.
            if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id && localPath.endsWith("zip")) {// 官方解压缩
                result = unzipFile(localPath, AvatarUtils.baseDir + "avatar" + prefixId);
            } else {//运营 copy 替换
                result = copyFile(localPath, AvatarUtils.baseDir + "avatar" + prefixId + "/" + "avatarDefault_" + avatarInfo.prefix + ".png");
            }
            retryCount++;
        }

        if (!result) {
            Logger.d(logTag, "Avatar unzip failed!");
            return result;
        }

        publishProgress(50);

        // Composition runs only when images are missing for the current type; otherwise the
        // downloaded file is kept and progress stops at 850.
        if (AvatarUtils.isAvatarMissing(AvatarUtils.getCurrentAvatarType(), prefixId)) {
            AvatarUtils.ProgressCallback callback = new AvatarUtils.ProgressCallback() {
                @Override
                public void onProgress(double value) {
                    // Maps composer progress 0–1 to 49–199, which is 849–999 overall, leaving 1000
                    // for the final publish.
                    publishProgress(50 + (int) Math.floor(150f * value) - 1);
                }
            };
            retryCount = 0;
            result = false;
            while (!result && retryCount < 2) {
                // Holding AvatarUtils.lock keeps this composition from overlapping other code
                // synchronized on the same lock.
                synchronized (AvatarUtils.lock) {
                    result = AvatarUtils.composeAvatar(AvatarUtils.getConfigPath(prefixId), prefixId, avatarId, callback);
                }
                retryCount++;
            }

            if (!result) {
                Logger.d(logTag, "Avatar splite failed!");
                return result;
            }

            deleteFile(localPath);
            publishProgress(200);
        }

        return result;
    }

    /**
     * Runs on cancellation. Setting cancelled drops any progress still queued. A false result
     * resets the item's progress to 0.
     */
    protected void finishCancelled(Boolean result) {
        super.onCancelledWithResult(result);
        if (avatarInfo != null && !result) {
            avatarInfo.progress = 0;
        }

        cancelled = true;
        totalSizeKb = 0;

        if (listener != null) {
            listener.onCancelled();
        }
        running = false;
    }


    /**
     * On failure a network error toast is shown; totalSizeKb is then cleared and the result
     * reported before running is cleared.
     */
    protected void finishResult(Boolean result) {
        super.onPostExecute(result);

        if (!result)
            ToastUtils.showShortToastRes(R.string.network_exception);

        totalSizeKb = 0;

        if (listener != null) {
            listener.onComplete(result);
        }
        running = false;
    }

    /**
     * 下载压缩包
     *
     * @return 是否下载成功
     */
    private boolean downloadZip() {
        // An exception, a non-200 status or a null stream makes it return false. The finally block
        // closes the streams and the connection on every path, including the early returns on
        // cancellation.
        boolean success = true;
        HttpURLConnection conn = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            String url = "";
            if (!TextUtils.isEmpty(avatarInfo.durl)) {
                url = avatarInfo.durl;
            }
            Log.v("jdoe", "downloadZip: " + url);

            //检查下file folder
            File fileDir = new File(AvatarUtils.baseDir + "avatar" + avatarInfo.prefix + "/");
            if (!fileDir.exists()) {
                if (!fileDir.mkdirs())
                    Logger.d(logTag, "File mkdirs failed");
            }

            // Only official avatars whose URL ends in zip are saved as .zip. The file is named by
            // id, while the folder uses the prefix.
            if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id && url.endsWith("zip"))
                localPath = AvatarUtils.baseDir + "avatar" + avatarInfo.id + ".zip";
            else
                localPath = AvatarUtils.baseDir + "avatar" + avatarInfo.id + ".png";

            File localFile = new File(localPath);

            // Any earlier file at localPath is deleted and an empty one created, so each attempt
            // writes into a fresh file.
            if (fileExists(localPath)) {
                deleteFile(localPath);
            }

            if(!localFile.exists()) {
                if(!localFile.createNewFile())
                    Logger.d(logTag, "File create failed");
            }

            if (cancelled)
                return false;

            URL fileUrl = new URL(ServerConfig.rewrite(url));
            conn = (HttpURLConnection)fileUrl.openConnection();

            // Five-second connect and read timeouts make a stalled attempt fail, so the caller's
            // retry can run.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            int status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                int totalSz = conn.getContentLength();
                downloadPhase = true;
                // getContentLength returns -1 when the length is unknown, which integer division
                // turns into 0 KB; a 3,000-byte body gives 2 KB.
                totalSizeKb = totalSz / kbUnit;
                if(cancelled)
                    return false;

                // The first publish puts the total in slot 0 and 0 KB in slot 1, which
                // updateProgress reads as 0 progress.
                publishProgress(totalSz / kbUnit, 0);
                // 获取图片流
                input = conn.getInputStream();

                if (input != null) {
                    output = new FileOutputStream(localFile);
                    // 读取图片流
                    byte[] buffer = new byte[4 * 1024];
                    int len = 0;
                    int sum = 0;

                    while((len = input.read(buffer)) != -1) {
                        if (cancelled)
                            return false;
                        output.write(buffer, 0, len);
                        sum += len;
                        // Progress is reported in whole kilobytes after every chunk of up to 4 KB.
                        publishProgress(0, sum / kbUnit);
                    }
                    // 头像已存在时清空其文件夹内容,不删文件夹
                    if (AvatarUtils.isAvatarAvailable(avatarInfo.id, avatarInfo.prefix))
                        clearFolder(AvatarUtils.baseDir + "avatar" + avatarInfo.prefix + "/");
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            Logger.e(logTag, e.getMessage());
            success = false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    Logger.exception(logTag, e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    Logger.exception(logTag, e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return success;
    }

    /**
     * 解压zip
     *
     * @param filePath   源zip path
     * @param folderPath 目标文件地址
     */
    private boolean unzipFile(String filePath, String folderPath) {
        Log.v("jdoe", "unZipFile() called with: " + "filePath = [" + filePath + "], folderPath = [" + folderPath + "]");
        ZipFile zf = null;
        boolean result = true;
        try {
            File zipFile = new File(filePath);
            File desDir = new File(folderPath);

            if (!desDir.exists()) {
                if (!desDir.mkdirs()) {
                    Logger.d(logTag, "File mkdirs failed");
                }
            }

            // The trailing separator makes the startsWith check below reject sibling folders that
            // share a prefix, such as avatar12 against avatar123.
            String desDirPath = desDir.getCanonicalPath();
            if (!desDirPath.endsWith(File.separator)) {
                desDirPath = desDirPath + File.separator;
            }

            zf = new ZipFile(zipFile);
            for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());

                String str = folderPath + File.separator + entry.getName();
                Logger.info(logTag, "str:" + str);

                // The path's characters are turned back into ISO-8859-1 bytes and decoded as
                // GB2312; the containment check then runs on this final path.
                str = new String(str.getBytes("8859_1"), "GB2312");
                File desFile = new File(str);
                // An entry whose resolved path leaves the destination, such as a name containing
                // ../, aborts the whole extraction through the catch below.
                if (!desFile.getCanonicalPath().startsWith(desDirPath)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!desFile.exists() && !desFile.mkdirs())
                        Logger.d(logTag, "File mkdirs failed");
                    continue;
                }
                // Parent folders are created here for files whose directory entries are absent or
                // come later in the archive.
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        fileParentDir.mkdirs();
                    }
                    if (!desFile.createNewFile())
                        Logger.d(logTag, "File create failed");
                }
                extractEntry(zf, entry, desFile);
            }
        } catch (Exception e) {
            Log.v("jdoe", "unZipFile: " + e);
            Logger.e(logTag, "zipFile Exception " + e.getMessage());
            result = false;
        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (IOException e) {
                Logger.d(logTag, e.getMessage());
            }
        }
        return result;
    }

    /**
     * zip解压缩
     *
     * @param zf       源文件
     * @param entry    zipEntry
     * @param desFile  目标文件地址
     */
    private void extractEntry(ZipFile zf, ZipEntry entry, File desFile) {
        InputStream in = null;
        OutputStream os = null;

        try {
            in = zf.getInputStream(entry);
            os = new FileOutputStream(desFile);
            byte[] buf = new byte[8 * 1024];
            int len = 0;
            while ((len = in.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } catch (Exception e) {
            Logger.d(logTag, e.getMessage());
            // Rethrowing unchecked lets unzipFile's catch mark the whole extraction as failed
            // rather than continuing past a broken file.
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.d(logTag, e.getMessage());
            }

            try {
                if (os != null) {
                    // Flushes before closing; a failure here is only logged.
                    os.flush();
                    os.close();
                }
            } catch (Exception e) {
                Logger.d(logTag, e.getMessage());
            }
        }
    }

    /**
     * 文件copy
     */
    private boolean copyFile(String oldPath, String newPath) {
        InputStream inputStream = null;
        OutputStream os = null;
        boolean result = true;
        try {
            File file = new File(oldPath);
            // A missing source is not treated as an error: nothing is written and the result stays
            // true.
            if (file.exists()) {
                inputStream = new FileInputStream(oldPath);
                // FileOutputStream truncates an existing target, so the copy replaces the previous
                // default image.
                os = new FileOutputStream(newPath);
                byte[] buf = new byte[8 * 1024];
                int read;
                while ((read = inputStream.read(buf)) != -1) {
                    os.write(buf, 0, read);
                }
                os.flush();
            }
        } catch (Exception e) {
            result = false;
            Logger.e(logTag, "copyFile Exception " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Logger.d(logTag, e.getMessage());
            }
        }
        return result;
    }


    private boolean fileExists(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns false when the file is absent or the delete fails, logging instead of throwing.
     */
    private boolean deleteFile(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            result = deleteSingleFile(file);
        } catch (Exception e) {
            Logger.e(logTag, "delFile Exception " + e.getMessage());
            result = false;
        }
        return result;
    }

    private boolean deleteSingleFile(File file) {
        boolean isDeleted = false;
        if (file != null && file.exists()) {
            try {
                if (!file.delete()) {
                    Logger.d(logTag, "File delete failed");
                } else {
                    isDeleted = true;
                }
            } catch (Exception e) {
                Logger.e(logTag, "delFile Exception " + e.getMessage());
            }
        }
        return isDeleted;
    }

    /**
     * 删除Folder
     *
     * @param folderPath 文件夹路径
     * @return 文件夹是否删除成功
     */
    private boolean deleteFolder(String folderPath) {
        // Empties the folder first, because File.delete removes only empty directories; a failed
        // final delete returns false.
        boolean deleted = false;
        try {
            deleted = clearFolder(folderPath);
            File myFilePath = new File(folderPath);
            if (!myFilePath.delete()) {
                Logger.d(logTag, "File delete failed");
                return false;
            }
            return deleted;
        } catch (Exception e) {
            Logger.e(logTag, "delFolder Exception " + e.getMessage());
        }
        return deleted;
    }

    /**
     * 删除文件夹内所有的文件
     *
     * @param folderPath 文件夹路径
     * @return 总是返回 true
     */
    private boolean clearFolder(String folderPath) {
        // Recurses into subfolders, clearing and then deleting each one. Files that cannot be
        // deleted are logged and skipped, and a path that is not an existing directory is left
        // untouched.
        File file = new File(folderPath);
        if (file.exists() && file.isDirectory()) {
            String[] filePaths = file.list();
            for (String fPath : filePaths) {
                File temp;
                // Avoids doubling the separator when the given path already ends with one.
                if (folderPath.endsWith(File.separator))
                    temp = new File(folderPath + fPath);
                else
                    temp = new File(folderPath + File.separator + fPath);
                if (temp.isFile()) {
                    if (!temp.delete()) {
                        Logger.d(logTag, "File delete failed");
                    }
                }
                if (temp.isDirectory()) {
                    clearFolder(folderPath + "/" + fPath);
                    deleteFolder(folderPath + "/" + fPath);
                }
            }
            return true;
        }
        return true;
    }
}
