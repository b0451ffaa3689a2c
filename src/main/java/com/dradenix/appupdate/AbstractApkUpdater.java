/*
 * Downloads an update APK, checks it and starts the system installer for it, logging each outcome
 * to EventManager. downloadUpdate checks free space and hands the download to DownloadNotifier.
 * Once a file path arrives, verifyApk runs on a new thread. verifyApk checks version code, file
 * MD5, package name and signing certificate, in that order. The first failure goes through
 * reportVerifyFailure, which deletes the file and posts SIGNERERROR. A full pass posts VERIFIEDOK
 * to installHandler, which builds the install intent. installType goes into each message and picks
 * which event codes are logged.
 */
package com.dradenix.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import com.dradenix.appupdate.notify.DownloadNotifier;
import com.dradenix.appupdate.handler.InstallListener;
import com.dradenix.http.upgrade.UpdateInfoResp;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractApkUpdater {

	/**
	 * Takes verification results posted from the worker thread, so the installer and the toast
	 * start from the handler's thread, not the verifier's. msg.obj carries the APK path, and arg1
	 * carries installType as it was when the message was sent.
	 */
	private static Handler installHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case VERIFIEDOK:
					String installApkPath = (String) msg.obj;
					int installType = msg.arg1;
					if (!TextUtils.isEmpty(installApkPath)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
						intent.setDataAndType(Uri.parse("file://" + installApkPath), "application/vnd.android.package-archive");
						if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
							Context context = AppContext.getContext();
							// The authority must match a FileProvider declared for this package in
							// the manifest, or getUriForFile throws IllegalArgumentException.
							Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".authority.fileprovider",
								new File(installApkPath) );
							intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						// FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
						// Activity, starts the installer.
						AppContext.getContext().startActivity(intent);

						JSONObject obj = new JSONObject();

						try {
							obj.put("property1", "1");
							obj.put("property2", AppInfo2.getChannel());
							obj.put("property3", AppInfo2.getVersion());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// A launched install logs code 4 when installType is 2 and code 2 for any
						// other value. Failures use 3 and 1 in the same way.
						if (installType != 2) {
							EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "2", obj);
						} else {
							EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "4", obj);
						}

					}
					break;
				case SIGNERERROR:
					// reportVerifyFailure sends this for every failed check, not only for a
					// signature mismatch.
					Toast.makeText(AppContext.getContext(), R.string.apk_failed_toast, Toast.LENGTH_LONG).show();
				default:
					break;
			}
		}
	};
	/**
	 * Message what codes shared by installHandler and the senders in verifyApk and
	 * reportVerifyFailure.
	 */
	private static final int SIGNERERROR = 0;
	private static final int VERIFIEDOK = 1;
	/**
	 * Goes into each VERIFIEDOK message and is compared with 2 to pick event codes. Nothing in
	 * this class assigns it, so it stays 0 unless a subclass sets it.
	 */
	protected int installType;

	public abstract void showUpdateDialog(UpdateInfoResp info, Activity activity);

	protected void checkStorageSpace() {
		File file = Environment.getExternalStorageDirectory();
		long freeSpace = file.getUsableSpace();
		String totalSpaceStr = Formatter.formatFileSize(AppContext.getContext(), freeSpace);
		// This check only logs, and the download goes ahead either way. The limit is 25 MiB
		// (26,214,400 bytes), so 20 MB free logs LOW_MEMORY_SHOW with the formatted size string.
		if (freeSpace < 1024 * 1024 * 25) {
			EventManager.getInstance().logEvent(EVENT_TAG.LOW_MEMORY_SHOW, totalSpaceStr);
		}
	}

	protected void downloadUpdate(final UpdateInfoResp updateInfo) {
		checkStorageSpace();
		// The notifier owns the download; this class only reacts to its InstallListener callbacks.
		final DownloadNotifier notifier = new DownloadNotifier(updateInfo);
		notifier.startDownload(new InstallListener() {
			@Override
			public void onFileReady(final String installApkPath) {
				// An empty path is ignored: no verification, install or event happens.
				if (!TextUtils.isEmpty(installApkPath)) {
					// Verification hashes the whole file and parses the archive several times, so
					// it runs on a fresh thread. Results come back through installHandler.
					Thread thread = new Thread() {
						@Override
						public void run() {
							verifyApk( updateInfo.file_sign, installApkPath);
						}
					};
					thread.start();
				}
			}

			@Override
			public void onFailed() {
				Logger.info("APKNoExist", "apk download failed");
				JSONObject obj = new JSONObject();

				try {
					obj.put("property1", "2");
					obj.put("property2", AppInfo2.getChannel());
					obj.put("property3", AppInfo2.getVersion());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A download failure logs the same codes as a failed verification: 3 when
				// installType is 2, otherwise 1.
				if (installType != 2) {
					EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "1", obj);
				} else {
					EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "3", obj);
				}
			}
		});
	}

	/**
	 * Starts the installer directly and runs none of the verifyApk checks. A missing file returns
	 * with nothing logged.
	 */
	protected void installApk(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
			Context context = AppContext.getContext();
			Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".authority.fileprovider", file);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		AppContext.getContext().startActivity(intent);

		JSONObject obj = new JSONObject();

		try {
			obj.put("property1", "1");
			obj.put("property2", AppInfo2.getChannel());
			obj.put("property3", AppInfo2.getVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (installType != 2) {
			EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "2", obj);
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "4", obj);
		}

	}

	/**
	 * Checksum and open
	 *
	 * @param md5        md5
	 * @param installApkPath installApkPath
	 */
	protected void verifyApk(String md5, String installApkPath) {
		// A missing file ends the call with no event and no message, so neither the toast nor the
		// installer appears.
		File installApkFile = new File(installApkPath);
		if (installApkFile.exists()) {
			// Rejects only a downgrade; an equal version code passes. An unreadable archive gives
			// 0, so with an installed version of 5 it fails here before any hashing.
			if (DeviceUtil.getVersionCode() > getApkVersionCode(installApkPath)) {
				reportVerifyFailure(installApkPath, CheckFailedType.VERSIONCODE);
				return;
			}

			String apkMd5 = getApkMd5(installApkPath);
			// The server-supplied file_sign is compared case-sensitively with the file's MD5. An
			// empty hash from a missing file also fails.
			if (TextUtils.isEmpty(apkMd5) || !apkMd5.equals(md5)) {
				Logger.info("ApkType", "apkMd5:" + apkMd5 + "md5:" + md5);
				reportVerifyFailure(installApkPath, CheckFailedType.APKMD5);
				return;
			}

			String apkPackageName = getApkPackageName(installApkFile.getAbsolutePath());
			String currentPackageName = AppContext.getContext().getPackageName();
			// getApkPackageName returns an empty string for an archive it can't parse, and that
			// fails this check like a different package name.
			if (TextUtils.isEmpty(apkPackageName) || !apkPackageName.equals(currentPackageName)) {
				Logger.info("ApkType", "apkName:" + apkPackageName);
				reportVerifyFailure(installApkPath, CheckFailedType.PACKAGENAME);
				return;
			}

			String currentSignature = getCurrentSignature(AppContext.getContext());
			String installSignature = getApkSignature(installApkFile.getAbsolutePath());
			// Both sides are MD5 hashes of the first signing certificate, so the APK must carry
			// the same certificate as the running app.
			if (TextUtils.isEmpty(currentSignature) || TextUtils.isEmpty(installSignature) || !currentSignature.equals(installSignature)) {
				Logger.info("ApkType", "currSign:" + currentSignature + "apkSign:" + installApkPath);
				reportVerifyFailure(installApkPath, CheckFailedType.SIGNDAILED);
				return;
			}
			// Reached only when all four checks pass.
			Message message = installHandler.obtainMessage();
			message.what = VERIFIEDOK;
			message.obj = installApkPath;
			message.arg1 = installType;
			installHandler.sendMessage(message);
		}

	}

	/**
	 * Logs the failure event and deletes the downloaded APK. It then logs which check failed by
	 * its enum name and posts SIGNERERROR so the toast appears.
	 */
	private void reportVerifyFailure(String installApkPath, CheckFailedType failedType) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("property1", "2");
			obj.put("property2", AppInfo2.getChannel());
			obj.put("property3", AppInfo2.getVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (installType != 2) {
			EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "1", obj);
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_INSTALL_DETAIL, "3", obj);
		}
		FileUtils.deleteFile(installApkPath);
		EventManager.getInstance().logEvent(EVENT_TAG.UPDATE_MISTAKE_SHOW, failedType.name());
		installHandler.sendEmptyMessage(SIGNERERROR);
	}

	/**
	 * Reads a cached hash from UpdatePreferce first. Only when that is empty does it ask
	 * PackageManager and store the result, so later calls skip the lookup. NameNotFoundException
	 * leaves the empty string.
	 */
	protected String getCurrentSignature(Context context) {
		String appSignature = "";
		UpdatePreferce updatePreferce = new UpdatePreferce();
		appSignature = updatePreferce.getAppSign();

		if (TextUtils.isEmpty(appSignature)) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				if (packageInfo != null) {
					// Only the first certificate is hashed.
					appSignature = Md5Utils.md5(packageInfo.signatures[0].toCharsString());
					updatePreferce.setAppSign(appSignature);
					Logger.info("AppUpdateBuilder", "App:" + appSignature);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return appSignature;
	}

	/**
	 * Returns an empty string when the archive can't be parsed, and verifyApk treats that as a
	 * mismatch.
	 */
	protected String getApkSignature(String archiveFilePath) {
		String apkSignature = "";
		PackageManager packManager = AppContext.getContext().getPackageManager();
		PackageInfo packInfo = packManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_SIGNATURES);

		if (packInfo != null) {
			apkSignature = Md5Utils.md5(packInfo.signatures[0].toCharsString());
			Logger.info("AppUpdateBuilder", "Apk:" + apkSignature);
		}
		return apkSignature;
	}


	protected String getApkPackageName(String archiveFilePath) {
		PackageManager packManager = AppContext.getContext().getPackageManager();
		PackageInfo packInfo = packManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_SIGNATURES);

		if (packInfo != null) {
			return packInfo.packageName;
		} else {
			return "";
		}
	}
	protected int getApkVersionCode(String archiveFilePath) {
		PackageManager packManager = AppContext.getContext().getPackageManager();
		PackageInfo packInfo = packManager.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_SIGNATURES);

		if (packInfo != null) {
			return packInfo.versionCode;
		} else {
			return 0;
		}
	}

	/**
	 * An empty string means the file is absent; otherwise Md5Utils.md5File's result is returned
	 * unchanged.
	 */
	protected String getApkMd5(String path) {
		File apkFile = new File(path);
		if (apkFile.exists()) {
			return Md5Utils.md5File(apkFile);
		} else {
			Logger.info("ApkType", "apkFile is not exists");
			return "";
		}
	}

}
