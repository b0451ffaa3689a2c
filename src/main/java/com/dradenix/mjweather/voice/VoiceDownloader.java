package com.dradenix.mjweather.voice;

import android.content.Context;
import android.widget.Toast;

import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.mjweather.R;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;

/**
 * Downloads the voice alarm's clip archive (VoiceRes.zip) into VoicePath.BASE_DIR, unpacks it there
 * (its VoiceRes/ folders) and marks the data present with VoicePath.HAS_DOWNLOAD_FILE, which every
 * alarm check looks for. The listener hears once whether it worked; a cancelled download reports nothing.
 */
public class VoiceDownloader {
    private static final String TAG = VoiceDownloader.class.getSimpleName();
    static final String URL = "http://cdn.weather.example/voice/";

    public interface OnDownloadListener {
        void onDownloadDone(boolean success);
    }

    private final Context context;
    private final String fileName;
    private final OnDownloadListener listener;
    private MJAsyncTask<Void, Void, Boolean> task;

    public VoiceDownloader(Context context, String fileName, OnDownloadListener listener) {
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.listener = listener;
    }

    /** An automatic download (on Wi-Fi, unasked) runs silently; one the user asked for says when it starts. */
    public void start(boolean isAutoDown) {
        if (!isAutoDown) {
            Toast.makeText(context, R.string.loading_voice_file, Toast.LENGTH_SHORT).show();
        }
        task = new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... params) {
                File zip = new File(VoicePath.BASE_DIR, fileName);
                try {
                    FileUtils.createParentDirs(zip.getAbsolutePath());
                    new FileDownloadRequest(zip, URL + fileName).execute();
                    FileUtils.unzipFile(zip.getAbsolutePath(), VoicePath.BASE_DIR);
                    FileUtils.createParentDirs(VoicePath.HAS_DOWNLOAD_FILE);
                    return new File(VoicePath.HAS_DOWNLOAD_FILE).createNewFile() || new File(VoicePath.HAS_DOWNLOAD_FILE).exists();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    return false;
                } finally {
                    zip.delete();
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                listener.onDownloadDone(success);
            }
        };
        task.execute(ThreadType.IO_THREAD);
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
