/*
 * Background task that fetches a splash's image with an HTTP GET and writes it to the splash's
 * filePath. A file already at that path counts as done, with no network call. On an exception, the
 * file with the same name inside AdDisplayRecord.adDir is deleted. The outcome reaches the caller
 * only through the listener, called at the end of doInBackground; the returned Integer is always
 * 0.
 */
package com.dradenix.mjad.splash.download;

import android.text.TextUtils;

import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdSplashDownloadTask extends MJAsyncTask<Void, Void, Integer> {
	private static final String TAG_AD_SPLASH = "AdSplashDownLoadTask";
	private static final String TAG = AdSplashDownloadTask.class.getName();
	private final String imageUrl;
	private String filePath;
	private AdSplash splash;
	private long splashId;
	private AdSplashDownloadListener listener;

	/**
	 * Both ad and ad.imageInfo must be non-null, since both are dereferenced here.
	 */
	public AdSplashDownloadTask(AdSplash ad, AdSplashDownloadListener listener) {
		super(ThreadPriority.NORMAL);
		this.splash = ad;
		this.imageUrl = ad.imageInfo.imageUrl;
		this.splashId = ad.id;
		this.filePath = ad.filePath;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		File f;
		boolean success = false;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			Logger.debug(TAG, "mUrl = " + imageUrl);
			// An empty URL leaves success false, so onDownloadFailed is reported.
			if (!TextUtils.isEmpty(imageUrl)) {
				// The directory is created ahead of time; a failure is only logged, and the write
				// below goes to filePath whatever happens here.
				File dir = new File(AdDisplayRecord.adDir);
				if (!dir.exists() && !dir.mkdirs()) {
					Logger.warn(TAG, "File mkdirs failed");
				}
				String fileName = filePath;
				f = new File(fileName);
				// Any existing file counts as success, whatever its size.
				if (f.exists()) {
					// already downloaded
					success = true;
				} else {
					// The URL is passed through ServerConfig.rewrite before connecting.
					URL url = new URL(com.dradenix.tool.ServerConfig.rewrite(imageUrl));
					connection = (HttpURLConnection) url.openConnection();
					// The connect and read timeouts are set, to 5 seconds each.
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					connection.setRequestMethod("GET");
					// Any status other than 200 writes nothing and ends in onDownloadFailed.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Logger.debug(TAG, "HttpURLConnection.HTTP_OK");
						inputStream = connection.getInputStream();
						if (inputStream != null) {
							if (!f.exists() && !f.createNewFile()) {
								Logger.warn(TAG, "File create failed");
							}
							fileOutputStream = new FileOutputStream(f);
							byte[] buffer = new byte[512];
							int len = 0;
							// Copies in 512-byte chunks until read returns -1 at end of stream.
							while ((len = inputStream.read(buffer)) > 0) {
								fileOutputStream.write(buffer, 0, len);
							}
							fileOutputStream.flush();
							Logger.info(TAG, "sea adsplash下载成功");
							success = true;
						}
					}
				}
			}
		} catch (Exception e) {
			// Removes a partly written file by its own file name inside adDir.
			deleteSplashFiles(splashId, AdDisplayRecord.adDir);
			Logger.error(TAG, e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
					// A failed close is also treated as a broken write, and the file is removed.
					deleteSplashFiles(splashId, AdDisplayRecord.adDir);
					Logger.error(TAG, ex);
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception ex) {
					deleteSplashFiles(splashId, AdDisplayRecord.adDir);
					Logger.error(TAG, ex);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// The listener runs after the finally block, so the streams are already closed when
		// success is reported.
		if (success) {
			if (listener != null) {
				listener.onDownloadSuccess(splash);
			}
			Logger.info(TAG, "sea adsplash下载成功2");
		} else {
			if (listener != null) {
				listener.onDownloadFailed(splash);
			}
			Logger.info(TAG, "sea adsplash下载失败2");
		}
		return 0;
	}

	// Deletes the file in the directory whose name matches this splash's file name
	private boolean deleteSplashFiles(long splashId, String path) {
		// Returns true when the directory is missing or empty, or when the matching file was
		// deleted. Returns false when no name matches or the delete fails.
		File delFile = new File(path);
		if (delFile.exists() && delFile.isDirectory()) {
			String[] files = delFile.list();
			if (files != null && files.length > 0) {
				File tempFile;
				for (String tempPath : files) {
					Logger.info(TAG_AD_SPLASH, "sea delete :" + tempPath);
					// Files are matched only by the last segment of filePath, so the file removed
					// is the one with that name inside path.
					if (!TextUtils.isEmpty(tempPath) && filePath != null && tempPath.equals(new File(filePath).getName())) {
						// Avoids a doubled separator when joining the directory and file name.
						if (path.endsWith(File.separator)) {
                            tempFile = new File(path + tempPath);
                        } else {
                            tempFile = new File(path + File.separator + tempPath);
                        }
						if (tempFile.isFile() && tempFile.delete()) {
                            return true;
                        }
						break;
					}
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

}
