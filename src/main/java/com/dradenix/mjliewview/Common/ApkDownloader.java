/*
 * Opens or downloads an APK from a URL and shows download progress in an ongoing notification.
 * openOrDownloadApk first removes three fixed old APK files. It then does one of three things: it
 * opens a non-APK URL in a viewer, launches the installer for a file already in the download
 * directory, or starts an ApkDownloadTask. The static downloadingFiles list is shared state: a
 * name is added before a task starts and removed when the task finishes or is cancelled, so a
 * repeat request for the same name only shows a toast. Each task writes to a temporary file,
 * renames it on success and opens the system installer.
 */
package com.dradenix.mjliewview.Common;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.receiver.MenuItemNotificationReceiver;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ApkDownloader {

	/**
	 * Names of APK files with a download in flight; openOrDownloadApk reads and adds to it, and
	 * onPostExecute, cancelDownload and a failed unregister remove from it. The ArrayList has no
	 * locking of its own.
	 */
	public static final ArrayList<String> downloadingFiles = new ArrayList<String>();

	/**
	 * Picks the notification layout by platform level: Gingerbread (API 9) and later get the _9
	 * variant, older devices get the plain one.
	 */
	public static int getRecommendNotificationLayout() {
		int layout;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			layout = R.layout.recommend_notification_9;
		} else {
			layout = R.layout.recommend_notification;
		}
		return layout;
	}

	/**
	 * 已下载则直接安装，否则开始下载；url不是apk时直接打开网页
	 * @param context
	 * @param url
	 * @param packageName
	 */
	public static void openOrDownloadApk(Context context, String url, String packageName, String title) {
		//先删除已有的旧apk文件
		File wallPaper = new File(StoragePaths.downloadDir + "MojiWallPaper.apk");
		File calendar = new File(StoragePaths.downloadDir + "MojiCalendar.apk");
		File airnut = new File(StoragePaths.downloadDir + "MojiAirNut.apk");
		// These old copies are removed on every call, before any other check, so none of the three
		// names can be served from the existing-file shortcut further down.
		if (wallPaper.exists()) {
			if(!wallPaper.delete()){
				Logger.d("TaskBarDownloader", "File delete failed");
			}
		}
		if (calendar.exists()) {
			if(!calendar.delete()) {
				Logger.d("TaskBarDownloader", "File delete failed");
			}
		}
		if (airnut.exists()) {
			airnut.delete();
		}
		// isDownloadDisabled returns false for any package, so this early return is not taken.
		if(isDownloadDisabled(packageName)){
			return;
		}

		// 首先检测SD卡
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.rc_nosdcardOrProtocted, Toast.LENGTH_LONG).show();
			return;
		}
		// 从url中取文件名
		String APK_Name = url.substring(url.lastIndexOf("/") + 1);
		if (APK_Name == null || APK_Name.equals("")||(!APK_Name.endsWith(".apk"))) {
			// 不是apk链接，直接打开网页
			Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
			downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			downloadIntent.setData(Uri.parse(url));
			context.startActivity(downloadIntent);
			return;
		}

		// 文件名
		APK_Name = url.substring(url.lastIndexOf("/") + 1);
		boolean isExist = false;
		if (APK_Name != null) {
			// 看文件是否已存在，若存在就弹出系统安装
			isExist = isApkDownloaded(context, APK_Name);
		}

		// isApkDownloaded matches names case-insensitively, so "B.apk" on disk counts for "b.apk",
		// while the installer URI is built from the requested spelling.
		if (isExist) {
			Intent apkIntent = new Intent(Intent.ACTION_VIEW);
			apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			apkIntent.setDataAndType(Uri.parse("file://" + StoragePaths.downloadDir + APK_Name), "application/vnd.android.package-archive");
			context.startActivity(apkIntent);			
		} else if(downloadingFiles.contains(APK_Name)){
			// 已在下载中，提示用户
			Toast.makeText(context, R.string.rc_downloading, Toast.LENGTH_SHORT).show();
		} else{
			// 开始下载
			if (!DeviceUtil.isNetworkAvailable()) {
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
				return;
			} 
			// The name is recorded before the task starts so that a repeat tap during the download
			// reaches the toast branch above.
			downloadingFiles.add(APK_Name);
			// The application context is handed over because the task keeps it for its whole run:
			// it registers a receiver, posts notifications and starts the installer with it.
			ApkDownloadTask apkDownloadTask = new ApkDownloadTask(context.getApplicationContext(), APK_Name, packageName, title);
			apkDownloadTask.execute(ThreadType.NORMAL_THREAD, url);
		}
	}

	/**
	 * 下载apk
	 */
	static final class ApkDownloadTask extends MJAsyncTask<String, Integer, Boolean> {

		/**
		 * Counter shared by all tasks; each task takes the next value when it is constructed, so
		 * IDs start at 1000. Each download therefore gets its own notification slot and
		 * PendingIntent request code.
		 */
		private static int nextNotificationId = 1000;

		/**
		 * Latest percent, set through onProgressUpdate and read every 500 ms by ProgressThread; it
		 * is atomic because both threads touch it.
		 */
		private final AtomicInteger progress = new AtomicInteger(0);
		
		private final Context context;

		private final String fileName;
		
		private final String packageName;
		
		private final String label;

		private final int notificationId;

		private NotificationManager notificationManager;

		private Notification notification;
	
		private ProgressThread progressThread;
		
		private BroadcastReceiver cancelReceiver;
		
		/**
		 * Prevents a second unregister, since both cancelDownload and onPostExecute call
		 * unregisterCancelReceiver.
		 */
		private boolean receiverUnregistered = false;

		ApkDownloadTask(Context context, String fileName, String packageName, String title) {
			super(ThreadPriority.NORMAL);
			this.label = title;
			this.context = context;
			this.fileName = fileName;
			this.packageName = packageName;
			this.notificationId = nextNotificationId++;
			this.progressThread = new ProgressThread();
			// The receiver is live from construction, before execute, and is torn down only
			// through cancelDownload or onPostExecute.
			this.registerCancelReceiver();
		}
		
		private void registerCancelReceiver(){
			cancelReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String fileName = intent.getStringExtra("fileName");
						// Several downloads share one action string, so only the task whose own
						// file name matches the fileName extra reacts.
						if (ApkDownloadTask.this.fileName.equals(fileName)) {
							cancelDownload();
						}
					}
				}
			};
			context.registerReceiver(cancelReceiver, new IntentFilter("notification_btn_cancle"));
			receiverUnregistered=false;
		}
		
		private void cancelDownload() {
			unregisterCancelReceiver();
			// The progress thread is interrupted and joined after cancel(true) so it cannot
			// re-post the notification after the cancel call below removes it.
			cancel(true);
			if (progressThread != null && progressThread.isAlive()) {
				progressThread.interrupt();
				try {
					progressThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				progressThread = null;
			}
			notificationManager.cancel(notificationId);
			downloadingFiles.remove(fileName);
		}

		private void unregisterCancelReceiver() {
			// If unregistering throws, the flag stays false and the file name is still dropped
			// from downloadingFiles.
			if ((cancelReceiver != null)&&(receiverUnregistered == false)) {		
				try {
					context.unregisterReceiver(cancelReceiver);	
					receiverUnregistered =true;
				} catch (final Exception e) {
					downloadingFiles.remove(fileName);
					return;
				}
			} 
		}
		
		/**
		 * Copies the shared percent into the notification's bar and text every 500 ms. The loop
		 * condition holds for every percent up to 100, so an interrupt from onPostExecute or
		 * cancelDownload is what ends it.
		 */
		final class ProgressThread extends Thread {
			@Override
			public void run() {
				int downloadReallyPercent = progress.get();
				while (downloadReallyPercent <= 100) {					
					notification.contentView.setProgressBar(R.id.rc_progress_bar, 100, downloadReallyPercent, false);
					notification.contentView.setTextViewText(R.id.rc_progress_text, downloadReallyPercent + "%");
					notificationManager.notify(notificationId, notification);
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					downloadReallyPercent = progress.get();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// notificationManager and notification are created here, before doInBackground, and
			// ProgressThread, onPostExecute and cancelDownload all rely on them.
			this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			//正在下载...
			notification = new Notification(android.R.drawable.stat_sys_download, context.getString(R.string.rc_downloading), when);	
			notification.icon = android.R.drawable.stat_sys_download;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentView = new RemoteViews(context.getPackageName(), ApkDownloader.getRecommendNotificationLayout());
			// 设置标题
			if (!TextUtils.isEmpty(packageName) && packageName.equals("com.dradenix.airnut")) {
				notification.contentView.setTextViewText(R.id.rc_title, DeviceUtil.getAppContext().getString(R.string.airnut));
			} else {
				notification.contentView.setTextViewText(R.id.rc_title, DeviceUtil.getAppContext().getString(R.string.skin_downloading_for_new_detail) + fileName);
			}

			Intent intent = new Intent(context, MenuItemNotificationReceiver.class);
			intent.setAction("notification_action_menu_name");
			intent.putExtra("fileName", fileName);
			// Using notificationId as the request code keeps each task's PendingIntent separate
			// under FLAG_UPDATE_CURRENT, since all of them share the same action and component.
			PendingIntent btnCancel = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView.setOnClickPendingIntent(R.id.btn_cancle, btnCancel);

			// An intent with no component serves as the notification's content intent, so it has
			// no specific target.
			Intent nullIntent = new Intent();
			nullIntent.setComponent(null);
			nullIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pd = PendingIntent.getActivity(context, notificationId, nullIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.contentIntent = pd;
			notificationManager.notify(notificationId, notification);
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			HttpURLConnection connection = null;
			try {
				// Both timeouts are 30 s; a failed connect or a stalled read throws into the catch
				// blocks, and the method returns false.
				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				connection.setConnectTimeout(30 * 1000);
				connection.setReadTimeout(30 * 1000);

				if (connection.getResponseCode() == 200) {
					// 读取内容长度，并下载
					long downloadSize = 0;
					// getContentLength returns -1 when the server sends no length; then no
					// progress is published and any completed stream counts as success.
					long totalSize = connection.getContentLength();

					// Bytes go to the name plus ".xxx", so the real name appears only after a full
					// download and isApkDownloaded never sees a partial file under it.
					File tmpFile = new File(StoragePaths.downloadDir + fileName + ".xxx");
					if (!tmpFile.exists() && !tmpFile.createNewFile()) {
						Logger.d("TaskBarDownloader", "File create failed");
					}
					byte[] buf = new byte[4096];

					FileOutputStream fos = new FileOutputStream(tmpFile);
					InputStream is = null;
					try {
						is = connection.getInputStream();
						//启动进度条刷新线程
						progressThread.start();

						int numread;
						while ((numread = is.read(buf)) > 0) {
							fos.write(buf, 0, numread);
							downloadSize += numread;
							// 更新进度
							if (totalSize > 0) {
								// For example, 2,500,000 of 10,000,000 bytes gives
								// 100*2500000/10000000 = 25; the product is computed in long, so
								// large files do not overflow int.
								publishProgress((int) (100 * downloadSize / totalSize));
							}
						}
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} finally {
							fos.close();
						}
					}
					// Success means the length was unknown or the byte count equals it exactly; a
					// short or longer body falls through to false and leaves the .xxx file behind.
					if (totalSize < 0 || downloadSize == totalSize) {
						return true;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			//更新已经结束，结束更新线程
			if(progressThread.isAlive()){
				progressThread.interrupt();
				try {
					progressThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			//成功失败都隐藏进度条，文件最终有无下载成功由文本区分
			notification.contentView.setViewVisibility(R.id.rc_progress_bar, View.GONE);
			// Shows the last published percent, which stays 0 when the length was unknown.
			notification.contentView.setTextViewText(R.id.rc_progress_text, progress.get() + "%");
			notification.contentView.setViewVisibility(R.id.rc_paused_text, View.VISIBLE);

			if (result) {
				notification.tickerText = context.getString(R.string.rc_download_success);
				notification.contentView.setTextViewText(R.id.rc_paused_text, context.getString(R.string.rc_download_success));
			} else {
				notification.tickerText = context.getString(R.string.rc_download_fail);
				notification.contentView.setTextViewText(R.id.rc_paused_text, context.getString(R.string.rc_download_fail));
			}
			// Assigning rather than OR-ing drops FLAG_ONGOING_EVENT, so the finished notification
			// is no longer pinned and closes when tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(notificationId, notification);

			// 下载成功后改名并弹出系统安装
			if (result) {
				File tmp = new File(StoragePaths.downloadDir + fileName + ".xxx");
				if (tmp != null && fileName != null) {
					// 要把它改为.apk
					if (!TextUtils.isEmpty(packageName) &&  packageName.equals("com.dradenix.airnut")) {
						// The special package is saved under a fixed name that openOrDownloadApk
						// deletes on its next call.
						if(!tmp.renameTo(new File(StoragePaths.downloadDir, "MojiAirNut.apk"))){
							Logger.d("TaskBarDownloader", "File renameto failed");
						}
						if(!tmp.delete()){
							Logger.d("TaskBarDownloader", "File delete failed");
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + StoragePaths.downloadDir + "MojiAirNut.apk"),
								"application/vnd.android.package-archive");
						context.startActivity(intent);
					} else {
						//其他情况直接跳系统安装
						if(!tmp.renameTo(new File(StoragePaths.downloadDir, fileName))){
							Logger.d("TaskBarDownloader", "File renameto failed");
						}
						if(!tmp.delete()){
							Logger.d("TaskBarDownloader", "File delete failed");
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + StoragePaths.downloadDir + fileName), "application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				}

			}
			// Runs after success and failure alike, so a failed file name can be requested again.
			unregisterCancelReceiver();
			downloadingFiles.remove(fileName);
		}

		protected void updateProgress(Integer... values) {
			// Only the first value is used; doInBackground publishes one value per call.
			progress.set(values[0]);
		}
	}

    /**
     * 是否disable下载
	 *@return
     */
	private static boolean isDownloadDisabled(String packageName){
		return false;
	}
	/**
	 * apk是否已下载
	 * 
	 * @return boolean
	 */
	public static boolean isApkDownloaded(Context context, String fileName) {
		boolean res = false;
		try {
			String filePath = StoragePaths.downloadDir;
			File path = new File(filePath);
			// The directory is created if missing so listFiles has something to read; a null
			// listing throws inside the loop, is caught, and counts as not downloaded.
			if (!path.exists() && !path.mkdirs()) {
				Logger.d("TaskBarDownloader", "File mkdirs failed");
			}
			File[] files = path.listFiles();
			for (File file : files) {
				// 先跳过目录
				if (file.isDirectory()) {
					continue;
				}
				// 再判断名字相同
				String existName = file.getName();
				if (existName.equalsIgnoreCase(fileName)) {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
