/*
 * Downloads an avatar's voice pack as a zip archive, unpacks it into that voice's directory and
 * reports a single progress value to a DownloadListener. onPreExecute marks the avatar as
 * updating. doInBackground fetches and extracts the archive on a worker thread and stores the
 * avatar through AvatarDao on success. onPostExecute or onCancelledWithResult then notifies the
 * listener and clears the running flag. Progress runs 0 to 100 while downloading and 100 to 200
 * while unzipping; 200 is also sent directly when there is no voice URL, and 500 when the voice id
 * is 0.
 */
package com.dradenix.mjweather.assshop.avatar3;

import com.dradenix.tool.ServerConfig;

import android.text.TextUtils;
import android.util.Log;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2.DownloadListener;

public class AvatarDownloadTask3 extends MJAsyncTask<Void, Integer, Boolean> {
    private final String TAG = AvatarDownloadTask.class.getSimpleName();
    private final String SEPARATOR = "/";
    private final int ZIP_BUFFER_SIZE = 1024;
    private boolean initial = true;
    /**
     * Set only when the task is cancelled; once true, onProgressUpdate stops forwarding values, so
     * progress that arrives after cancellation is dropped.
     */
    public boolean finished = false;
    /**
     * True from onPreExecute until onPostExecute or onCancelledWithResult runs; volatile so other
     * threads can read the flag.
     */
    public volatile boolean running = false;
    private final int readBufferSize = 8192;
    private int progress;
    private final String gb2312Charset = "GB2312";
    private final String latin1Charset = "8859_1";
    private DownloadListener listener;
    private AvatarInfo avatarInfo;

    public AvatarDownloadTask3(AvatarInfo avatarInfo, DownloadListener listener) {
        super(ThreadPriority.NORMAL);
        this.avatarInfo = avatarInfo;
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The integer is passed on unchanged as a float, so the listener sees the raw 0 to 200
        // scale (or 500) rather than a fraction.
        if (!finished) {
            int curProgress = values[0];
            float downloadProgress = (float) curProgress;
            Log.d(TAG, "downloadProgress:" + downloadProgress);
            if (listener != null) {
                listener.onProgress(downloadProgress);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        running = true;
        super.onPreExecute();
        // Status changes before doInBackground starts, so observers see the avatar as updating for
        // the whole download.
        avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_UPDATING;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean taskResult = false;
        if (null != avatarInfo) {
            taskResult = downloadVoice();
            initial = false;
            // A successful download is persisted unless strartDate holds the "ad_suit_avatar"
            // marker, so ad-suit avatars are downloaded but not saved to the local database.
            if (taskResult && !"ad_suit_avatar".equals(avatarInfo.strartDate)) {
                new AvatarDao().saveAvatar(avatarInfo);
            }
        }
        return taskResult;
    }


    @Override
    protected void onCancelledWithResult(Boolean aBoolean) {
        super.onCancelledWithResult(aBoolean);
        // The avatar's own progress is reset only when the cancelled run reported failure; the
        // task's progress and finished flag are reset in every case.
        if (null != avatarInfo && !aBoolean) {
            avatarInfo.progress = 0;
        }
        finished = true;
        progress = 0;
        if (null != listener) {
            listener.onCancelled();
        }
        running = false;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Any false result, whether from a bad URL, an IO error or a rejected zip entry, is shown
        // as a network error toast before the listener is told.
        if (!aBoolean) {
            ToastUtils.showShortToastRes(R.string.network_exception);
        }

        progress = 0;
        if (null != listener) {
            listener.onComplete(aBoolean);
        }
        running = false;
    }


    private boolean downloadVoice() {
        boolean taskResult = true;
        EventManager.getInstance().logEvent(EVENT_TAG.VOICE_DOWNLOAD_CLOCK_CLICK, String.valueOf(avatarInfo.voiceId));
        // Both early branches skip the network and leave taskResult true, so the task counts as
        // successful and the avatar is still saved.
        if (TextUtils.isEmpty(avatarInfo.voiceUrl)) {
            publishProgress(200);
        } else if (avatarInfo.voiceId == 0) {
            publishProgress(500);
        } else {
            String remotePath = avatarInfo.voiceUrl;
            byte[] buffer = new byte[4096];
            InputStream inputStream = null;
            FileOutputStream outStream = null;
            int count;
            int totalLength;
            int percent;
            try {
                VoicePathHelper voicePathHelper = new VoicePathHelper();
                String unZipPath = voicePathHelper.getAvatarDir(avatarInfo.voiceId);
                File downFile = new File(unZipPath + "voice.zip");
                // The remote address goes through ServerConfig.rewrite first; the 2000 ms connect
                // and read timeouts send a stalled server quickly into the IOException branch.
                URL url = new URL(ServerConfig.rewrite(remotePath));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                // getContentLength gives -1 when the server sends no length; percent then stays 0
                // for the whole download.
                totalLength = conn.getContentLength();
                outStream = new FileOutputStream(downFile);
                inputStream = conn.getInputStream();
                int readTimes = 0;
                while ((count = inputStream.read(buffer)) != -1) {
                    readTimes += 1;
                    outStream.write(buffer, 0, count);
                    percent = 0;
                    if (totalLength > 0) {
                        // Assumes each read filled the 4096-byte buffer: with totalLength 10000,
                        // after 2 reads this gives 2 * 4096 * 100 / 10000 = 81. The long cast
                        // keeps the product from overflowing int on large files, and the cap below
                        // keeps the value at 100 or less.
                        percent = (int) ((long) readTimes * buffer.length * 100 / totalLength);
                    }
                    if (percent > 100) {
                        percent = 100;
                    }
                    publishProgress(percent);
                }
                // The archive is written as voice.zip inside the extract directory; the content
                // length is passed on so unzip can scale its progress against it.
                taskResult = unzip(downFile.getAbsolutePath(), unZipPath, totalLength);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != outStream) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return taskResult;
        }
        return taskResult;
    }


    /**
     * Extracts every entry of zipFile under targetDir and returns false on the first IO error,
     * failed directory creation or entry that would land outside targetDir. Entry names are
     * appended to targetDir by plain concatenation, so targetDir must end with a separator.
     */
    public boolean unzip(String zipFile, String targetDir, long totalLengthZip) {
        InputStream in = null;
        ZipInputStream zips;
        try {
            in = new FileInputStream(zipFile);
            zips = new ZipInputStream(new BufferedInputStream(in));

            File f = new File(targetDir);
            // The target directory is created when missing; if that path exists as a plain file,
            // mkdirs fails and extraction stops.
            if (f == null || !f.exists() || !f.isDirectory()) {
                if (!f.mkdirs()) {
                    return false;
                }
            }

            ZipEntry entry = null;
            byte[] buffer = new byte[ZIP_BUFFER_SIZE];
            long totalLength = 0;
            float percent;
            while ((entry = zips.getNextEntry()) != null) {
                String name = entry.getName();
                // Checking the joined path rejects names such as "../x" that would write outside
                // targetDir; one such entry ends the whole extraction, leaving earlier entries on
                // disk.
                if (!isInsideDir(f, new File(targetDir + name))) {
                    return false;
                }
                long compressedSize = entry.getCompressedSize();
                // Counted in compressed bytes so the running total can be compared with the
                // archive's downloaded length.
                totalLength += compressedSize;
                if (entry.isDirectory()) {
                    File dirstr = new File(targetDir + name);
                    if (dirstr != null && !dirstr.isDirectory() && dirstr.mkdirs() == false) {
                        return false;
                    }
                    // Directory entries skip the progress update below, so progress advances only
                    // after a file entry is written.
                    continue;
                } else {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(targetDir + name, false);
                        int len;
                        while ((len = zips.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                                // The entry is closed only after its output file was opened,
                                // before getNextEntry moves on.
                                zips.closeEntry();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Example: with a 10000-byte archive and a first file entry of 2500 compressed
                // bytes, percent is 25 and 125 is published; the cap keeps the value at or below
                // 200.
                percent = totalLengthZip > 0 ? (totalLength / (float) totalLengthZip) * 100f : 0f;
                if (percent > 100) {
                    percent = 100f;
                }
                // unzip progress follows the download progress, in the range 100..200
                publishProgress(100 + (int) percent);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * Appending the separator keeps a sibling such as "/data/avatar12" from counting as inside
     * "/data/avatar1".
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
