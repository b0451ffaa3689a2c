/*
 * Downloads an app's APK in the background, reports it in an ongoing notification, and opens the
 * installer when it succeeds; a URL that does not end in ".apk" goes to a viewer activity instead.
 * download() checks storage, the network and the URL, reports the download through ApiRequests,
 * then starts a DownloadTask on an IO thread. Each task reports to other components by sending
 * downloading, finish and failure broadcasts keyed by app id. It also sets and clears entries in
 * the AppUtils.emojiResIds and emojiNames maps. Byte counts flow from the worker loop into an
 * atomic progress value, and a separate ProgressThread copies that value into the notification
 * every 500 ms.
 */
package com.dradenix.mjappstore.engine;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.data.AppConfig;
import com.dradenix.mjappstore.receiver.AppStoreNotificationReceiver;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AppDownloadManager {
    private static final String TAG = AppDownloadManager.class.getSimpleName();
    private static AppDownloadManager instance;

    /**
     * Shared by every task; each getInstance call replaces it, so tasks created afterwards use the
     * most recently supplied context.
     */
    private static Context context;
    /**
     * Each new task takes the current value and advances it (9101, then 9102, ...). The value
     * serves as both the notification id and the PendingIntent request code.
     */
    private int nextNotificationId = 9101;

    private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();

    /**
     * Lazily creates the single manager but stores the given context on every call, not only the
     * first.
     */
    public static synchronized AppDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        AppDownloadManager.context = context;
        return instance;
    }

    @SuppressLint("NewApi")
    public void download(boolean autoInstall, int bootstrapMethodIndex, int fileSize, String downloadUrl,
            String packageName, String appid, String appName, int category, int versionCode, String fromAppId, int position) {

        // Without mounted external storage nothing is started; the user only sees a toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.rc_nosdcardOrProtocted, Toast.LENGTH_LONG).show();
        } else {
            // A null URL is dropped silently. Any other URL that fails the ".apk" test is opened
            // with ACTION_VIEW, which needs FLAG_ACTIVITY_NEW_TASK because the stored context need
            // not be an activity.
            if (downloadUrl == null || downloadUrl.equals("") || !downloadUrl.endsWith(".apk")) {
                if (downloadUrl == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(downloadUrl));
                context.startActivity(intent);

            } else {
                // The local name joins package and id, e.g. "com.example" + "42" gives
                // "com.example42.apk".
                final String fileName = packageName + appid + ".apk";
                if (!DeviceUtil.isNetworkConnected()) {
                    Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.info("dev", "download:"+fromAppId);
                // The download is reported here, before the transfer starts, so it is sent even if
                // the transfer later fails.
                ApiRequests.sendDownload(versionCode, appid, category, fromAppId, position);
                DownloadTask task = new DownloadTask(appid, appName, fileName, autoInstall,
                        bootstrapMethodIndex, fileSize, versionCode, fromAppId, category, packageName, position, downloadUrl);
                task.execute(ThreadType.IO_THREAD);
            }

        }
    }

    /**
     * One task per download. It registers a cancel receiver when built, posts the notification in
     * onPreExecute, streams the file in doInBackground, and finishes the notification and install
     * in onPostExecute.
     */
    private class DownloadTask extends MJAsyncTask<String, Integer, Boolean> {
        private final String appId;
        private final String packageName;
        private final String appName;
        private final String fileName;
        private String downloadUrl;
        private final int notificationId;
        private final boolean autoInstall;
        private final int bootstrapMethodIndex;
        private final int fileSize;
        private final int versionCode;
        private final String fromAppId;
        private final int category;
        private final int position;
        private ProgressThread progressThread;
        private Notification notification;
        private NotificationManager notificationManager;
        /**
         * Written by setProgress and read by ProgressThread on another thread, so an AtomicInteger
         * is used instead of a plain int.
         */
        private final AtomicInteger progress = new AtomicInteger(0);
        /**
         * Guards against unregistering twice, because several completion and cancel paths all call
         * unregisterCancelReceiver.
         */
        private boolean receiverUnregistered = false;

        private BroadcastReceiver cancelReceiver;

        public DownloadTask(String appid, String appName, String fileName, boolean autoInstall,
                int bootstrapMethodIndex, int fileSize, int versionCode, String fromAppId, int category, String packageName, int position, String downloadUrl) {
            super(ThreadPriority.NORMAL);
            this.autoInstall = autoInstall;
            this.appId = appid;
            this.appName = appName;
            this.fileName = fileName;
            this.bootstrapMethodIndex = bootstrapMethodIndex;
            this.fileSize = fileSize;
            this.versionCode = versionCode;
            this.category = category;
            this.fromAppId = fromAppId;
            this.packageName = packageName;
            this.position = position;

            this.notificationId = nextNotificationId++;
            progressThread = new ProgressThread();
            this.downloadUrl = downloadUrl;
            // The receiver is live from construction, so each way the task ends must unregister
            // it.
            registerCancelReceiver();
        }

        private void registerCancelReceiver() {

            cancelReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String appid = intent.getStringExtra("appId");
                        // The cancel action is shared by all tasks, so each task acts only when
                        // the broadcast's "appId" extra equals its own id.
                        if (DownloadTask.this.appId.equals(appid)) {
                            cancelDownload();
                        }
                    }
                }

            };

            context.registerReceiver(cancelReceiver, new IntentFilter(
                    "notification_btn_cancle"));
            receiverUnregistered = false;
        }

        /**
         * The receiver is unregistered first so a repeated cancel broadcast cannot re-enter this
         * method.
         */
        private void cancelDownload() {
            unregisterCancelReceiver();
            cancel(true);

            // The progress thread is interrupted and joined before the notification is removed;
            // otherwise its next notify call could post the notification again.
            if (progressThread != null && progressThread.isAlive()) {
                progressThread.interrupt();
                try {
                    progressThread.join();
                } catch (InterruptedException e) {
                    Logger.logException(TAG, e);
                }
                progressThread = null;
            }
            notificationManager.cancel(notificationId);
            AppUtils.emojiResIds.remove(appId);
            AppUtils.emojiNames.remove(packageName);
            sendFailureBroadcast(context, appId);
        }

        /**
         * Chooses one of two notification layouts depending on whether the device runs Honeycomb
         * or later.
         */
        private int getLayoutId() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? R.layout.recommend_notification_9 : R.layout.recommend_notification;
        }

        @Override
        protected void onPreExecute() {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            long when = System.currentTimeMillis();

            notification = new Notification(android.R.drawable.stat_sys_download,
                    context.getString(R.string.rc_downloading), when);
            notification.icon = android.R.drawable.stat_sys_download;
            // An ongoing notification cannot be swiped away while the download runs; onPostExecute
            // later replaces the flags.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            notification.contentView = new RemoteViews(context.getPackageName(), getLayoutId());

            notification.contentView.setTextViewText(R.id.rc_title, appName);

            Intent cancelIntent = new Intent(context, AppStoreNotificationReceiver.class);
            cancelIntent.setAction("notification_action_name");
            cancelIntent.putExtra("appId", appId);
            // Using notificationId as the request code keeps each task's PendingIntent separate,
            // since intents that differ only in extras would otherwise share one PendingIntent and
            // FLAG_UPDATE_CURRENT would overwrite its appId.
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, notificationId, cancelIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentView.setOnClickPendingIntent(R.id.btn_cancle, cancelPendingIntent);

            // preparing intent that will perform some action when we click in the notification item
            Intent notificationIntent = new Intent(context, AppStoreDetailActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("appid", appId);
            notificationIntent.putExtra("appName", appName);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, notificationId, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            notification.contentIntent = pendingIntent;
            notificationManager.notify(notificationId, notification);

            // These entries mark the app as downloading; every success, failure and cancel path
            // removes them again.
            AppUtils.emojiResIds.put(appId, 4);
            AppUtils.emojiNames.put(packageName, appId);

            Intent intent = new Intent("com.dradenix.mjweather.appstore.package_downloading");
            intent.setData(Uri.parse("package:"));
            intent.putExtra("appid", appId);
            context.sendBroadcast(intent);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                // The URL goes through ServerConfig.rewrite first. Connect and read each time out
                // after 30 seconds, and a timeout ends up in the catch block.
                URL url = new URL(ServerConfig.rewrite(downloadUrl));
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                // Any response other than 200 skips the transfer and reaches the final return
                // false.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // getContentLength gives -1 when the server sends no length. Progress is then
                    // never published, and completion is accepted by the totalSize < 0 test below.
                    double totalSize = conn.getContentLength();
                    double compltedSize = 0;

                    byte[] b = new byte[1024 * 4];
                    int count;

                    File file = new File(AppConfig.configValue);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            Logger.d(TAG, "File mkdirs failed");
                        }
                    }
                    // download into a temporary file that is renamed once complete
                    file = new File(AppConfig.configValue, fileName + ".xxx");
                    if (!file.exists()) {
                        if (!file.createNewFile()) {
                            Logger.d(TAG, "File create failed");
                        }
                    }
                    // FileOutputStream truncates an existing temporary file, so leftovers from an
                    // earlier attempt are overwritten rather than appended to.
                    fos = new FileOutputStream(file);
                    is = conn.getInputStream();

                    // a download cancelled while it connected has no progress to show (and nothing would stop the thread)
                    if (!isCancelled()) {
                        progressThread.start();
                    }

                    // read returns -1 at end of stream, which ends the loop; data is copied 4 KB
                    // at a time.
                    while ((count = is.read(b)) > 0) {
                        fos.write(b, 0, count);
                        compltedSize += count;
                        if (totalSize > 0) {
                            // Example: 524288 of 1048576 bytes gives 100 * 524288 / 1048576 = 50.
                            // The value reaches setProgress through onProgressUpdate.
                            int progress = (int) (100 * compltedSize / totalSize);
                            publishProgress(progress);
                        }
                    }

                    // A known length must match exactly; a stream that ends early falls through to
                    // return false.
                    if (totalSize < 0 || compltedSize == totalSize) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // On an exception the notification, markers and receiver are cleaned up here, and
                // a failure broadcast is sent before false is returned.
                AppUtils.emojiResIds.remove(appId);
                AppUtils.emojiNames.remove(packageName);
                notificationManager.cancel(notificationId);
                sendFailureBroadcast(context, appId);
                unregisterCancelReceiver();
                Logger.e(TAG, e.toString());
            } finally {
                // Streams and connection are closed on every path; a failing close is only logged,
                // so it cannot hide the result.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }

                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only stores the latest percentage; the notification is redrawn on ProgressThread's
            // schedule, not once per chunk.
            setProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            unregisterCancelReceiver();
            // Stopping and joining the thread first keeps its periodic notify from overwriting the
            // final state built below.
            if (progressThread.isAlive()) {
                progressThread.interrupt();
                try {
                    progressThread.join();
                } catch (InterruptedException e) {
                    Logger.logException(TAG, e);
                }
            }
            notification.contentView.setViewVisibility(R.id.rc_progress_bar, View.GONE);
            // Shows the last stored percentage. That is 0 when the length was unknown, even after
            // a successful download.
            notification.contentView.setTextViewText(R.id.rc_progress_text, progress.get() + "%");
            notification.contentView.setViewVisibility(R.id.rc_paused_text, View.VISIBLE);
            if (result) {
                notification.tickerText = context.getString(R.string.rc_download_success);
                notification.contentView
                        .setTextViewText(R.id.rc_paused_text,
                                context.getString(R.string.rc_download_success));
            } else {
                notification.tickerText = context.getString(R.string.rc_download_fail);
                notification.contentView.setTextViewText(R.id.rc_paused_text,
                        context.getString(R.string.rc_download_fail));
            }
            // Replaces the ongoing flag so the finished notification is dismissed when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
            if (result) {
                AppUtils.emojiResIds.remove(appId);

                File file = new File(AppConfig.configValue, fileName + ".xxx");
                if (file != null && fileName != null) {
                    // The temporary ".xxx" file takes its final name only after a successful
                    // download, so a partial file never has the installable name.
                    if (!file.renameTo(new File(AppConfig.configValue, fileName))) {
                        Logger.d(TAG, "File rename failed");
                    }
                    if (!file.delete()) {
                        Logger.d(TAG, "File delete failed");
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // setApkInstallIntent sets the intent's flags, so the task flags come after it
                    FileUtils.setApkInstallIntent(intent, fileName);
                    // addFlags keeps the flags that setApkInstallIntent has already set.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                // The finish broadcast and the success report are sent whether or not the
                // installer was launched.
                Intent intent = new Intent("com.dradenix.mjweather.appstore.package_download_finish");
                intent.setData(Uri.parse("package:"));
                intent.putExtra("appid", appId);
                context.sendBroadcast(intent);
                ApiRequests.sendDownloadSuccess(versionCode, appId, category, fromAppId, position);
            } else {
                // A false result, including the non-200 and short-stream cases, ends with the same
                // cleanup and failure broadcast as a cancel.
                AppUtils.emojiResIds.remove(appId);
                AppUtils.emojiNames.remove(packageName);
                sendFailureBroadcast(context, appId);
            }
        }

        protected void setProgress(Integer... values) {
            progress.set(values[0]);
        }

        /**
         * Redraws the notification every 500 ms from the shared progress value until it is
         * interrupted. It also stops if a value above 100 is ever stored.
         */
        final class ProgressThread extends Thread {

            @Override
            public void run() {
                int precess = progress.get();
                while (precess <= 100) {
                    notification.contentView.setProgressBar(R.id.rc_progress_bar, 100, precess,
                            false);
                    notification.contentView.setTextViewText(R.id.rc_progress_text, precess + "%");
                    notificationManager.notify(notificationId, notification);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt from onPostExecute on a task that was not cancelled just
                        // stops the thread. An interrupt after cancel also clears the marker,
                        // sends a failure broadcast and unregisters the receiver.
                        if (!isCancelled()) {
                            return;
                        }
                        AppUtils.emojiResIds.remove(appId);
                        sendFailureBroadcast(context, appId);
                        unregisterCancelReceiver();
                        return;
                    }
                    precess = progress.get();
                }
            }
        }

        /**
         * Safe to call more than once; only the first successful unregister takes effect.
         */
        private void unregisterCancelReceiver() {
            if (cancelReceiver != null && !receiverUnregistered) {
                try {
                    context.unregisterReceiver(cancelReceiver);
                    receiverUnregistered = true;
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                    AppUtils.emojiNames.remove(packageName);
                    AppUtils.emojiResIds.remove(appId);
                    sendFailureBroadcast(context, appId);
                }
            }
        }

        /**
         * Every failure path ends here. Listeners get the app id in the "appid" extra, with a bare
         * "package:" data URI.
         */
        private void sendFailureBroadcast(Context context, String mAppId) {
            Intent intent = new Intent("com.dradenix.mjweather.appstore.package_download_failure");
            intent.setData(Uri.parse("package:"));
            intent.putExtra("appid", mAppId);
            context.sendBroadcast(intent);
        }
    }
}
