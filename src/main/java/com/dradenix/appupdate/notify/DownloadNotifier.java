/*
 * Downloads the apk for one update while showing its progress in an ongoing notification, then
 * passes the file path to an InstallListener. startDownload reuses an apk already at the expected
 * path. Otherwise it empties the download directory, posts the notification and starts the
 * downloader. Progress callbacks are forwarded through a Handler as message codes, so notification
 * updates run on the handler's thread. The notification, its views and the manager are created
 * only in startDownload, and the handler depends on that having run first.
 */
package com.dradenix.appupdate.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.dradenix.appupdate.ApkDownloader;
import com.dradenix.appupdate.R;
import com.dradenix.appupdate.UpdateChecker;
import com.dradenix.appupdate.handler.DownloadListener;
import com.dradenix.appupdate.handler.InstallListener;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;

import java.io.File;

public class DownloadNotifier {

	private int progress = 0;
	private Notification notification;
	private RemoteViews remoteViews;
	private NotificationManager notificationManager;
	private UpdateInfoResp updateInfo;
	/**
	 * Each message's what field carries the percentage from 0 to 100; at 100 the notification is
	 * updated one last time and then removed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			remoteViews.setTextViewText(R.id.notificationPercent, msg.what + "%");
			// 设置进度条
			remoteViews.setProgressBar(R.id.notificationProgress, 100, msg.what, false);
			notification.contentView = remoteViews;
			notificationManager.notify(R.layout.notification_item, notification);
			// 下载完成后移除下载通知
			if (msg.what == 100) {
				notificationManager.cancel(R.layout.notification_item);
			}
		}

	};

	public DownloadNotifier(UpdateInfoResp info) {
		this.updateInfo = info;
	}


	public void startDownload(final InstallListener listener) {
		UpdateChecker checker = UpdateChecker.newInstance();
		final String path = checker.getApkPath(updateInfo.id + updateInfo.code);
		// The path is built from id plus code, so an apk from an earlier download of this same
		// update skips the download entirely.
		if (new File(path).exists()) {
			listener.onFileReady(path);
		} else {
			File dir = checker.getDownloadDir();
			if (null != dir) {
				// Emptying the directory first removes apks left by other updates before the new
				// one is written.
				FileUtils.deleteDirContents(dir.getAbsolutePath());
			}
			notification = new Notification(R.drawable.appupdate_notification_icon, DeviceUtil.getString(R.string.is_downloading), System.currentTimeMillis());
			// FLAG_ONGOING_EVENT keeps the user from swiping the progress notification away while
			// the download runs.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			remoteViews = new RemoteViews(DeviceUtil.getPackageName(), R.layout.notification_item);
			remoteViews.setTextViewText(R.id.notificationTitle, DeviceUtil.getString(R.string.is_downloading));
			remoteViews.setTextViewText(R.id.notificationPercent, "0%");
			remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
			notification.contentView = remoteViews;
			notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The layout resource id also serves as the notification id, so every update and
			// cancel targets this one notification.
			notificationManager.notify(R.layout.notification_item, notification);
			ApkDownloader apkDownloader = new ApkDownloader(updateInfo);
			apkDownloader.download(path, new DownloadListener() {

				@Override
				public void onDownloadProgress(int progress) {
					handler.sendEmptyMessage(progress);
				}

				@Override
				public void onDownloadComplete() {
					listener.onFileReady(path);
				}

				@Override
				public void onDownloadFailed() {
					// On failure the notification is removed before the listener is told; on
					// completion, removal is left to the 100 percent message.
					notificationManager.cancel(R.layout.notification_item);
					listener.onFailed();
				}

				@Override
				public void onBytesProgress(long finished, long total) {

				}
			});
		}
	}

}
