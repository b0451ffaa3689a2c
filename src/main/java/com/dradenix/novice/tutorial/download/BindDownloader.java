/*
 * Singleton that starts a partner-app download from the info last passed to setBindInfo.
 * startDownload runs only when external storage is mounted, the URL ends in .apk and Wi-Fi is
 * connected; otherwise it returns without doing anything.
 */
package com.dradenix.novice.tutorial.download;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.appstore.DownloadApplicationRequest;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadType;

public class BindDownloader {
    private static final String TAG = BindDownloader.class.getSimpleName();
    private BindAppInfo bindInfo;

    private BindDownloader() {

    }

    public static BindDownloader getInstance() {
        return BindDownloaderHolder.INSTANCE;
    }

    public BindDownloader setBindInfo(BindAppInfo info) {
        bindInfo = info;
        // Returns the shared instance for chaining, so setBindInfo(info).startDownload() uses that
        // info.
        return BindDownloaderHolder.INSTANCE;
    }

    @SuppressLint("NewApi")
    public void startDownload() {
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        // bindInfo must have been set first; a null bindInfo fails at the URL check.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            if (!CommonUtils.isEmptyOrNull(bindInfo.downloadUrl) && bindInfo.downloadUrl.endsWith(".apk")) {
                // Package p and id 7 give p7.bind.apk, and the task writes p7.bind.apk.xxx first.
                String apkName = bindInfo.packageName + bindInfo.appId + ".bind.apk";
                if (DeviceUtil.isWifiConnected()) {
                    DownloadApplicationRequest request = new DownloadApplicationRequest(bindInfo.appId, bindInfo.channelId, AreaManager.resolveCurrentCityId(AppContext.getContext()));
                    // The click is reported and logged only when a download actually starts.
                    request.executeAsync();
                    EventManager.getInstance().logEvent(EVENT_TAG.APPSTORE_BIND_CLICK, bindInfo.appId);
                    new BindAppDownloadTask(apkName, bindInfo).execute(ThreadType.IO_THREAD);
                    Log.d("tutorial_dev", "downloaddddd:");
                }
            }
        }
    }

    public static class BindDownloaderHolder {
        public static final BindDownloader INSTANCE = new BindDownloader();
    }

}
