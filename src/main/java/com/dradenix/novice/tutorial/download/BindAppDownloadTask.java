/*
 * Downloads one partner APK in the background while showing an ongoing notification, then opens
 * the installer on success. onPreExecute posts the notification and stores a slash-joined state
 * key in preferences. doInBackground streams the file to a temporary name and publishes
 * percentages into an atomic counter. A ProgressUpdater thread redraws the notification from that
 * counter every 500 ms until onPostExecute or cancelDownload interrupts it. A receiver registered
 * at construction cancels the task when a cancel broadcast carries the same appId.
 */
package com.dradenix.novice.tutorial.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.appstore.DownloadCompleteApplicationRequest;
import com.dradenix.novice.R;
import com.dradenix.novice.data.NoviceConfig;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.receiver.TutorialNotificationReceiver;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class BindAppDownloadTask extends MJAsyncTask<Void, Integer, Boolean> {
    private static final String TAG = BindAppDownloadTask.class.getSimpleName();
    /**
     * Written by updateProgress and read by the ProgressUpdater thread, hence atomic.
     */
    private final AtomicInteger progress = new AtomicInteger(0);
    private final BindAppInfo info;
    private final String apkName;
    /**
     * The notification and its pending intents share this id, so each notify replaces the previous
     * notification.
     */
    private final int notificationId;
    private final int timeoutMs = 2000;
    private Context context;
    private BroadcastReceiver cancelReceiver;
    private Notification notification;
    private NotificationManager notificationManager;
    private ProgressUpdater progressUpdater;
    /**
     * Keeps unregisterCancelReceiver from unregistering the same receiver twice.
     */
    private boolean receiverUnregistered = false;
    private UserGuidePrefence prefs;

    /**
     * Registers the cancel receiver right away, using the context taken from the info's weak
     * reference; that context is then held strongly for the task's lifetime.
     */
    public BindAppDownloadTask(String apkName, BindAppInfo info) {
        super(ThreadPriority.NORMAL);
        this.apkName = apkName;
        this.notificationId = 2000;
        this.info = info;
        progressUpdater = new ProgressUpdater();
        prefs = new UserGuidePrefence();
        context = info.context.get();
        registerCancelReceiver();
    }

    private void registerCancelReceiver() {
        cancelReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Only a broadcast for this task's appId cancels it, so a cancel for another
                    // app is ignored.
                    if (info.appId.equals(intent.getStringExtra("appId"))) {
                        cancelDownload();
                    }
                }
            }

        };
        context.registerReceiver(cancelReceiver, new IntentFilter("notification_btn_cancle"));
        receiverUnregistered = false;
    }

    /**
     * Cancels the task, stops the updater thread and waits for it, then clears the stored state
     * key and removes the notification.
     */
    private void cancelDownload() {
        cancel(true);
        if (progressUpdater != null && progressUpdater.isAlive()) {
            progressUpdater.interrupt();
            try {
                // Waiting until the updater leaves its loop means it cannot post the notification
                // again after it is removed.
                progressUpdater.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            progressUpdater = null;
        }
        prefs.setTutorialApp("");
        notificationManager.cancel(notificationId);
        unregisterCancelReceiver();
    }

    private int getLayoutId() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // HONEYCOMB and later get recommend_notification_9, older releases the plain layout.
        if (sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return R.layout.recommend_notification_9;
        } else {
            return R.layout.recommend_notification;
        }
    }

    // 下载前调用
    @Override
    protected void onPreExecute() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        notification = new Notification(android.R.drawable.stat_sys_download, context.getString(R.string.rc_downloading), when);
        notification.icon = android.R.drawable.stat_sys_download;
        // Marked ongoing so the user cannot swipe it away during the download.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(context.getPackageName(), getLayoutId());
        notification.contentView.setTextViewText(R.id.rc_title, info.appName);
        Intent cancleIntent = new Intent(context, TutorialNotificationReceiver.class);
        cancleIntent.setAction("notification_action_name");
        cancleIntent.putExtra("appId", info.appId);
        // The cancel button sends a broadcast to TutorialNotificationReceiver carrying this appId.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, notificationId, cancleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.btn_cancle, cancelPendingIntent);

        Intent intent = new Intent();
        // This is only a tap target for the download phase; onPostExecute swaps in the install
        // intent on success.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        String state = buildStateKey(info.packageName, info.appId, info.appName, apkName, String.valueOf(info.versionCode), String.valueOf(info.channelId));
        // Storing the key marks the download as running, and unregisterCancelReceiver checks for
        // it.
        prefs.setTutorialApp(state);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        FileOutputStream fos = null;
        InputStream downIs = null;
        try {
            // The URL goes through ServerConfig.rewrite before opening; connect and read timeouts
            // are 30 seconds each.
            URL url = new URL(com.dradenix.tool.ServerConfig.rewrite(info.downloadUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns false with no cleanup here, and onPostExecute
            // handles it.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no length, and progress is then never
                // published.
                int totalBytes = connection.getContentLength();
                File baseDir = new File(NoviceConfig.basePath);
                if (!baseDir.exists()) {
                    if (!baseDir.mkdirs()) {
                        Logger.d(TAG, "File mkdirs failed" + baseDir.getAbsolutePath());
                    }
                }
                // Data goes to a name with the .xxx suffix, and it is renamed only after a
                // complete download.
                File apkFile = new File(NoviceConfig.basePath, apkName + ".xxx");
                if (!apkFile.exists()) {
                    if (!apkFile.createNewFile()) {
                        Logger.d(TAG, "File create failed");
                    }
                }
                int buffRead = 0;
                byte[] buffer = new byte[1024 * 4];
                double totalRead = 0;
                fos = new FileOutputStream(apkFile);
                downIs = connection.getInputStream();
                // The updater thread starts only once the stream is open, so a failed connection
                // never starts it.
                progressUpdater.start();
                while ((buffRead = downIs.read(buffer)) > 0) {
                    fos.write(buffer, 0, buffRead);
                    totalRead += buffRead;
                    if (totalBytes > 0) {
                        // For example, 1,048,576 of 4,194,304 bytes gives 1,048,576 × 100 /
                        // 4,194,304 = 25.
                        int percentage = (int) (totalRead * 100 / totalBytes);
                        publishProgress(percentage);
                    }
                }
                // Success means the byte count matched the stated length, or that no length was
                // given at all.
                return totalBytes < 0 || totalRead == totalBytes;
            } else {
                return false;
            }
        } catch (Exception e) {
            // The receiver is unregistered before the state key is cleared, since
            // unregisterCancelReceiver only acts while the key is non-empty.
            notificationManager.cancel(notificationId);
            unregisterCancelReceiver();
            prefs.setTutorialApp("");
            Logger.d(TAG, e.getMessage());
            return false;
        } finally {
            // Streams and connection are closed on every path; close failures are only logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Logger.d(TAG, e.getMessage());
                }
            }
            if (downIs != null) {
                try {
                    downIs.close();
                } catch (Exception e) {
                    Logger.d(TAG, e.getMessage());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Stops the receiver and the updater first, so a late progress update cannot overwrite the
     * final notification. The notification then switches from ongoing to auto-cancel with a
     * success or failure text.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        unregisterCancelReceiver();
        if (progressUpdater.isAlive()) {
            progressUpdater.interrupt();
            try {
                progressUpdater.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notification.contentView.setViewVisibility(R.id.rc_progress_bar, View.GONE);
        // Shows the last stored percentage, which is 100% after a complete download with a known
        // length.
        notification.contentView.setTextViewText(R.id.rc_progress_text, progress.get() + "%");
        notification.contentView.setViewVisibility(R.id.rc_paused_text, View.VISIBLE);
        if (result) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FileUtils.setApkInstallIntent(intent, apkName);
            // Tapping the finished notification opens the installer for apkName.
            notification.contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.tickerText = context.getString(R.string.rc_download_success_install);
            notification.contentView.setTextViewText(R.id.rc_paused_text, context.getString(R.string.rc_download_success_install));
        } else {
            notification.tickerText = context.getString(R.string.rc_download_fail);
            notification.contentView.setTextViewText(R.id.rc_paused_text, context.getString(R.string.rc_download_fail));
        }
        notification.icon = android.R.drawable.stat_sys_download_done;
        // Assigning rather than OR-ing drops FLAG_ONGOING_EVENT, so the notification can be
        // dismissed.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
        if (result) {
            File tmp = new File(NoviceConfig.basePath, apkName + ".xxx");
            if (tmp != null && apkName != null) {
                File apkFile = new File(NoviceConfig.basePath, apkName);
                // Renames the .xxx file to its final name before the installer is started for that
                // name.
                if (!tmp.renameTo(apkFile)) {
                    Logger.d(TAG, "File rename failed");
                }
                if (!tmp.delete()) {
                    Logger.d(TAG, "File delete failed");
                }
            }
            try {
                // 在下载完后调用安装程序
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FileUtils.setApkInstallIntent(intent, apkName);
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
            // Reports the finished download with the current city id and logs the downloaded
            // event.
            DownloadCompleteApplicationRequest completeRequest = new DownloadCompleteApplicationRequest(info.appId, info.channelId, AreaManager.resolveCurrentCityId(AppContext.getContext()));
            completeRequest.executeAsync();
            EventManager.getInstance().logEvent(EVENT_TAG.APPSTORE_BIND_DOWNLOADED, info.appId);
        } else {
            // On failure the state key is cleared and the notification removed.
            prefs.setTutorialApp("");
            notificationManager.cancel(notificationId);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    // progress更新
    protected void updateProgress(Integer... items) {
        // Only the first value is kept; ProgressUpdater picks it up on its next tick.
        progress.set(items[0]);
    }

    private void unregisterCancelReceiver() {
        // Unregisters only when a state key is stored, a receiver exists and it was not
        // unregistered before. A failure is printed and leaves the flag false.
        if (!CommonUtils.isEmptyOrNull(prefs.getTutorialApp()) && cancelReceiver != null && !receiverUnregistered) {
            try {
                context.unregisterReceiver(cancelReceiver);
                receiverUnregistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Redraws the bar and percentage every 500 ms from the shared counter. With a correct content
     * length the counter never passes 100, so the loop normally ends only when onPostExecute or
     * cancelDownload interrupts it.
     */
    final class ProgressUpdater extends Thread {
        @Override
        public void run() {
            int currentProgress = BindAppDownloadTask.this.progress.get();
            while (currentProgress <= 100) {
                try {
                    notification.contentView.setProgressBar(R.id.rc_progress_bar, 100, currentProgress, false);
                    notification.contentView.setTextViewText(R.id.rc_progress_text, currentProgress + "%");
                    notificationManager.notify(notificationId, notification);

                    // 500ms 更新一次，避免频繁更新UI
                    Thread.sleep(500);

                    currentProgress = progress.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

    }

    /**
     * Joins six fields with slashes: package p, id 7, name A, apk p7.bind.apk, version 3 and
     * channel 1 give p/7/A/p7.bind.apk/3/1. A null part is appended as the text null.
     */
    private String buildStateKey(String pName, String appId, String appName, String apkName, String versionCode, String channelId) {
        StringBuilder builder = new StringBuilder();
        builder.append(pName);
        builder.append("/");
        builder.append(appId);
        builder.append("/");
        builder.append(appName);
        builder.append("/");
        builder.append(apkName);
        builder.append("/");
        builder.append(versionCode);
        builder.append("/");
        builder.append(channelId);

        return builder.toString();
    }

}
