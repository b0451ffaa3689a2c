/*
 * Packs recent log files from a directory into one zip and uploads it in the background, reporting
 * progress and the result through an optional callback. zipAndUpload drives the flow: it removes
 * the previous archive, gathers every file under the directory, keeps the five most recently
 * modified and adds UserLog.txt, then writes the zip. If the zip is written, an UploadTask posts
 * it with the signed-in user id, or "0" when no user is signed in. The task deletes the zip
 * whatever the outcome and returns a numeric status code.
 */
package com.dradenix.mjweather.setting.tools;

import android.text.TextUtils;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.http.upload.FileUploadRequest;
import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Response;

/**
 * Log file upload with async tasks
 */
public class LogUploader {

	private static final String TAG = LogUploader.class.getSimpleName();
	private String zipFileName;
	private String logFileName;
	private UploadCallback listener;

	public LogUploader(){
		zipFileName ="android_weatherlog.zip";
		logFileName ="UserLog.txt";
	}

	public void setListener(UploadCallback listener) {
		this.listener = listener;
	}

	/**
	 * @param logDir Upload log directory
	 */
	public void zipAndUpload(String logDir) {
		// An empty path is reported to the user with a toast, and nothing is zipped.
		if(TextUtils.isEmpty(logDir)){
			ToastUtils.showToast(DeviceUtil.getString(R.string.file_not_exist),0);
			return;
		}

		// The old archive is deleted before listing so it is neither packed into the new zip nor
		// left to block zipFiles, which refuses to overwrite.
		File zipFile = new File(logDir, zipFileName);
		if (zipFile.exists() && zipFile.delete())
			Logger.info(TAG, "-----delete last upload log zip file");

		// The list is sorted newest first, so with eight log files only the five most recently
		// modified are kept.
		List<File> srcFiles = listLogFiles(logDir);
		if(srcFiles.size()>5){
			srcFiles=srcFiles.subList(0,5);
		}

		// collectFiles skips UserLog.txt, so it is appended here on top of the five, giving up to
		// six entries.
		File updateFile = new File(logDir + logFileName);
		if(updateFile.exists()){
			srcFiles.add(updateFile);
		}
		if (srcFiles == null || srcFiles.isEmpty()) {
			ToastUtils.showToast(DeviceUtil.getString(R.string.file_not_exist),0);
			return;

		}
		if (zipFiles(srcFiles, logDir, zipFileName)) {
			File file = new File(logDir + zipFileName);
			if (file.exists()) {
				Map<String, String> params = new HashMap<>();
				UserInfo user = AccountProvider.getInstance().getUserInfo();
				if (user != null) {
					params.put("uid", user.userId);
				} else {
					params.put("uid", "0");
				}
				// The upload runs on the IO thread, and its status reaches the listener through
				// the task's callbacks.
				new UploadTask(file, params).execute(ThreadType.IO_THREAD);
			}
		}
	}

	private List<File> listLogFiles(String dir) {
		List<File> files = collectFiles(dir, new ArrayList<File>());
		if (files != null && files.size() > 0) {
			// The comparator orders by lastModified descending, putting the newest file first.
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File left, File right) {
					if (left.lastModified() < right.lastModified()) {
						return 1;
					}
					else if (left.lastModified() == right.lastModified()) {
						return 0;
					}
					else {
						return -1;
					}
				}
			});
		}
		return files;
	}

	private List<File> collectFiles(String dir, List<File> files) {
		File file = new File(dir);
		if (file.isDirectory()) {
			File[] fs = file.listFiles();
			if (fs != null) {
				for (File temp : fs) {
					if (temp.isDirectory()) {
						collectFiles(temp.getAbsolutePath(), files);
					} else {
						// Files named like the user log are skipped at any depth, leaving
						// zipAndUpload to add that file on its own.
						if(!temp.getName().equals(logFileName))
						files.add(temp);
					}
				}
			}
		}
		return files;
	}

	private boolean zipFiles(List<File> srcFiles, String zipPath, String zipFile) {

		if (srcFiles == null || srcFiles.size() == 0) {
			ToastUtils.showToast(DeviceUtil.getString(R.string.file_not_exist),0);
			Logger.debug(TAG, ">>>>>> 待压缩的文件目录： 不存在. <<<<<<");
			return false;
		}

		ZipOutputStream out = null;
		BufferedInputStream origin = null;
		FileInputStream fi = null;
		try {
			final int BUFFER = 1024 * 10;
			File zipFileObj = new File(zipPath + "/" + zipFile);
			// An existing archive makes the method fail rather than overwrite it.
			if (zipFileObj.exists()) {
				Logger.debug(TAG, ">>>>>> " + zipPath + " 目录下存在名字为：" + zipFile + " 打包文件. <<<<<<");
				return false;
			}

			FileOutputStream dest = new FileOutputStream(zipFileObj);
			out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[BUFFER];
			for (File srcFile : srcFiles) {
				Logger.info("ZipDebug","文件名字"+srcFile.getName());
				// Entries are named by file name only, so the subdirectory layout is flattened
				// inside the zip.
				out.putNextEntry(new ZipEntry(srcFile.getName()));
				Logger.info("ZipDebug","5555555555");
				// The previous file's streams are closed before the next file is opened, so only
				// one source file is open at a time.
				if (fi != null) {
					fi.close();
				}
				if (origin != null) {
					origin.close();
				}

				fi = new FileInputStream(srcFile);
				origin = new BufferedInputStream(fi, BUFFER);

				int count;
				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}

			}

			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (origin != null) {
					origin.close();
				}
				// Closing the zip stream is what finishes the archive, so it happens even after
				// the early return of true.
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public class UploadTask extends MJAsyncTask<Void, Integer, Integer> {

		private final File file;
		Map<String, String> params = new HashMap<String, String>();

		public UploadTask(File file, Map<String, String> params) {
			super(ThreadPriority.NORMAL);
			this.file = file;
			this.params = params;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (listener != null) {
				listener.onProgress(values);
			}
		}

		@Override
		protected void onPreExecute() {
			if (listener != null) {
				listener.onStart();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (listener != null) {
				listener.onFinished(result);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (listener != null) {
				listener.onBackground(params);
			}

			try {
				Response response;
				// The zip is posted along with the params map, which holds the uid, as form
				// fields.
				response = new FileUploadRequest(file, "https://stat.weather.example/upload").addFormParams(this.params).execute();
				if (response != null) {
					if (response.code() == 200) {
						String path = response.body().string();
						Logger.debug(TAG, "Update statfile success!path:" + path);
						// Status codes: 1099 means the server answered 200, 1000 a non-200 answer
						// or no response, and 1001 an exception.
						return 1099;
					} else {
						Logger.debug(TAG, "Update statfile failed!");
						response.close();
						return 1000;
					}
				} else {
					return 1000;
				}
			} catch (Exception ex) {

				return 1001;
			} finally {
				// The zip is deleted whatever the outcome, so the next call always builds a fresh
				// archive.
				if (file.delete())
					Logger.debug(TAG, "file_delete_success");
			}
		}
	}

	/**
	 * Callbacks come in task order: onStart before the work, onBackground while it runs,
	 * onProgress for any progress update, and onFinished with the status code.
	 */
	public interface UploadCallback {
		void onStart();

		Integer onBackground(Void... params);

		void onProgress(Integer... progresses);

		void onFinished(Integer result);
	}

}
