/*
 * Starts app package downloads for ads through the system DownloadManager and opens the installer
 * when one finishes; other links are opened in a viewer. startDownload names the file after the
 * URL's MD5 hash, refuses a download already pending or running for that file, and asks before
 * using a non-wifi network. enqueueDownload then queues the request and records its id and path in
 * downloadIds. The broadcast receiver, registered while downloads are tracked, takes a finished id
 * out of that map, launches the install screen and unregisters itself once the map is empty.
 */
package com.dradenix.mjad.base.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.AdDialogActivity;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDownloader {
    private boolean isReceiverRegistered;
    private DownloadCallback callback;
    private static class SingletonHolder {
        public static AppDownloader instance = new AppDownloader();
    }

    public static AppDownloader getInstance() {
        return SingletonHolder.instance;
    }

    private AppDownloader() {

    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("river", "river download app:" + intent.getAction());
            // The id is read from the extra DownloadManager puts in its broadcasts; a missing id
            // defaults to 0 and the event is ignored.
            long downloadId = intent.getLongExtra("extra_download_id", 0);
            if (downloadId != 0) {
                // Only ids queued here are handled, and the id is removed whatever the action or
                // file state, so each download is handled once.
                if (downloadIds.containsKey(downloadId)) {
                    String path = downloadIds.remove(downloadId);
                    File file = new File(path);
                    // The install screen opens only for a completion broadcast whose file is still
                    // on disk.
                    if (intent.getAction() == DownloadManager.ACTION_DOWNLOAD_COMPLETE && file.exists()) {
                        try {
                            // 跳转到可打开 Apk 文件页
                            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                            openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // 7.0及以上使用 FileProvider
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(AppContext.getContext(),
                                        AppContext.getContext().getPackageName() + ".authority.fileprovider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            if (uri != null && context != null) {
                                openFileIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                context.startActivity(openFileIntent);
                            }
                            if(callback != null) {
                                callback.onComplete();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                Logger.debug("river", "river download app downloadIds size:" + downloadIds.size());
                // The receiver stays registered while any tracked download remains; the flag keeps
                // it from being unregistered twice.
                if (downloadIds.isEmpty() && isReceiverRegistered) {
                    Logger.debug("river", "river download app unregisterReceiver");
                    isReceiverRegistered = false;
                    context.unregisterReceiver(downloadReceiver);
                }
            }
        }
    };
    /**
     * Download id to destination path for downloads queued here; read by the receiver and
     * isDownloading, pruned in startDownload.
     */
    private HashMap<Long, String> downloadIds = new HashMap<>();
    /**
     * Built when the singleton is created, so AppContext must already hold a context then.
     */
    private DownloadManager downloadManager = (DownloadManager) AppContext.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

    public synchronized void startDownload(String url, Context context) {
        // URLs that neither end in .apk nor contain the checked query text are not downloaded but
        // handed to whatever app views them; starting an activity from the application context
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!url.endsWith(".apk") && !url.contains("download=MJWeather")) {
            Uri downLoadUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, downLoadUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
            return;
        }
        final Uri downLoadUri = Uri.parse(url);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
            return;
        }
        if (!DeviceUtil.isNetworkAvailable()) {
            ToastUtils.showShortToastRes(R.string.network_exception);
            return;
        }
        // The destination is tempDir plus the uppercase MD5 hex of the URL and .apk, so the same
        // URL always maps to the same file, which is what isDownloading compares.
        final String downLoadFile = AdDisplayRecord.tempDir + abstractApkFilename(url);
        // Ids the system reports as paused, successful or failed are dropped from the map, so the
        // map check in isDownloading no longer matches them. The local list shadows the field,
        // hence this.downloadIds for the map.
        List<Long> downloadIds = queryDownloadIds(downloadManager, DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
        if (downloadIds != null && !downloadIds.isEmpty()) {
            for(Long downloadId : downloadIds) {
                if (this.downloadIds.containsKey(downloadId.longValue())) {
                    Logger.debug("river", "river download app id:" + downloadId);
                    this.downloadIds.remove(downloadId.longValue());
                }
            }
        }
        if (isDownloading(downloadManager, downLoadFile)) {
            Logger.debug("river", "river download app ids4");
            ToastUtils.showShortToastRes(R.string.ad_network_downloading);
            return;
        }

        // 是否是 wifi 环境
        if (!DeviceUtil.isWifi()) {
            // 非 wifi 环境提示用户是否继续下载
            if (context instanceof Activity) {
                // An AlertDialog needs an Activity window; confirming queues the download
                // directly.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.download_no_wifi)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                enqueueDownload(downLoadUri, downLoadFile);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                // Other contexts open AdDialogActivity with the URL and destination file name as
                // extras instead of a dialog.
                Intent intent = new Intent(context, AdDialogActivity.class);
                intent.putExtra("moji_ad_app_download_url", url);
                intent.putExtra("moji_ad_app_download_name", downLoadFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            enqueueDownload(downLoadUri, downLoadFile);
        }
    }

    /**
     * Registers the receiver before enqueuing so this download's completion broadcast is received;
     * the flag keeps it to one registration.
     */
    public void enqueueDownload(Uri uri, String downLoadFile) {
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            AppContext.getContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        DownloadManager.Request request;
        long downloadId;
        File directory;
        File file;

        try {
            request = new DownloadManager.Request(Uri.parse(ServerConfig.rewrite(uri.toString())));
            request.setMimeType("application/vnd.android.package-archive");
            // 在漫游网络下允许下载
            request.setAllowedOverRoaming(true);
            // 允许在移动网络和 wifi 下下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            // 下载过程和下载完成后通知栏有通知消息
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            directory = new File(AdDisplayRecord.tempDir);
            if (!directory.exists()) {
                boolean mkdirs = directory.mkdirs();
                if (!mkdirs) {
                    Logger.debug("MojiAdDownLoadApp", "File mkdirs failed");
                }
            }
            file = new File(downLoadFile);
            // An old file at the destination is deleted first; a failed delete is not treated as
            // an error.
            if (file.exists()) {
                boolean delete = file.delete();
                if (delete) {
                    Logger.info("MojiAdDownLoadApp", "File delete success");
                }
            }
            request.setDestinationUri(Uri.fromFile(file));
            downloadId = downloadManager.enqueue(request);
            // Recording the id lets the receiver match the completion broadcast and unregister
            // once all tracked downloads are done.
            putDownloadId(downloadId, downLoadFile);
            Toast.makeText(AppContext.getContext(), R.string.ad_start_download, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the receiver is unregistered if no other download is tracked, undoing the
            // registration above.
            if (downloadIds.isEmpty() && isReceiverRegistered) {
                isReceiverRegistered = false;
                AppContext.getContext().unregisterReceiver(downloadReceiver);
            }
            ToastUtils.showShortToastRes(R.string.rc_download_fail);
        }
    }

    private void putDownloadId(long downloadId, String filePath) {
        downloadIds.put(downloadId, filePath);
    }

    /**
     * Yields 32 uppercase hex digits followed by .apk for a successful hash.
     */
    private String abstractApkFilename(String locationUri) {
        String md5Name = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(locationUri.getBytes(Charset.forName("UTF-8")));
            md5Name = toHexString(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5Name + ".apk";
    }

    private String toHexString(byte[] hashBytes) {
        if (hashBytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer("");
        for (byte hashByte : hashBytes) {
            // Masking with 0xff turns a negative byte into 0 to 255, and one-digit values are
            // zero-padded: byte -6 gives 250, hex fa, and byte 10 gives a, padded to 0a, both
            // uppercased at the end.
            String hexString = Integer.toHexString(hashByte & 0xff);
            if (hexString.length() == 1) {
                stringBuffer.append("0" + hexString);
            } else {
                stringBuffer.append(hexString);
            }
        }
        return stringBuffer.toString().toUpperCase();
    }

    /**
     * Only pending and running downloads are checked. A row matches when its local path equals
     * filePath, or, for any row at all, when the map still holds filePath; with no rows the result
     * is false, and only a null cursor falls back to the map alone.
     */
    private boolean isDownloading(DownloadManager downloadManager, String filePath) {
        DownloadManager.Query query = new DownloadManager.Query();
        // 正在下载的任务
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = "";
                // Above API 23 the path comes from the local URI column, otherwise from the local
                // file name column.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        Uri uri = Uri.parse(uriString);
                        if (uri != null) {
                            path = uri.getPath();
                            Logger.debug("river", "river MojiAdAppDownload path:" + path);
                        }
                    }
                } else {
                    path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                Logger.debug("river", "river MojiAdAppDownload path2:" + path);
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(filePath) && filePath.equals(path)) {
                    cursor.close();
                    return true;
                }
                if (downloadIds.containsValue(filePath)) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } else if (downloadIds.containsValue(filePath)){
            Logger.debug("river", "river dowanload app ids6:" );
            return true;
        }
        return false;
    }



    /**
     * The status filter is a bitmask, so several states are queried at once; a null cursor gives
     * an empty list rather than null.
     */
    private List<Long> queryDownloadIds(DownloadManager downloadManager, int downloadStatus) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(downloadStatus);
        Cursor cursor = downloadManager.query(query);
        List<Long> ids = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                Logger.debug("river", "river download app filename:" + id);
                ids.add(id);
            }
            cursor.close();
        }
        return ids;
    }

    public interface DownloadCallback {
        void onComplete();
    }
}
