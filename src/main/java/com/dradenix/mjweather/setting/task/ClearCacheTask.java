/*
 * Deletes the app's cache files under the storage root and tells the callback when it is done. In
 * the background it takes the root's direct children whose lowercased names contain "cache" or
 * "download" but not "imgnotdelete", and recursively deletes the files inside them while leaving
 * the directories in place. Completion goes through an Android Handler message posted 1500 ms
 * later, which calls callback.onComplete.
 */
package com.dradenix.mjweather.setting.task;

import android.os.Handler;
import android.os.Message;

import com.dradenix.mjweather.setting.task.callback.TaskCallback;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;

public class ClearCacheTask extends
		MJAsyncTask<Object, Long, Object> {

	private final int handlerWhat = 1;

	private final String cacheKeyword = "cache";
	private final String keepKeyword = "imgnotdelete";
	private final String downloadKeyword = "download";
	private final String protectedName = "com.tencent.qqpimsecure";

	private File rootDir;
	private TaskCallback callback;


    public ClearCacheTask(ThreadPriority priority, TaskCallback callback) {
        super(priority);

        rootDir = new File(StoragePaths.getRootDir());
        this.callback = callback;
    }

	@Override
	protected void onPostExecute(Object result){
		super.onPostExecute(result);
		// doInBackground returns null unless it already posted completion, so completion is always
		// reported once, 1500 ms after the sweep.
		if(result == null) {
			handler.sendEmptyMessageDelayed(handlerWhat, 1500);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// A missing root posts completion itself and returns a non-null result, so onPostExecute
		// does not post it a second time.
		if(!rootDir.exists()) {
			handler.sendEmptyMessageDelayed(handlerWhat, 1500);
			return Boolean.TRUE;
		}
		File[] entries = rootDir.isDirectory() ? rootDir.listFiles() : null;
		if(entries != null){
			for (File file : entries) {
				if ((file.getName().toLowerCase().contains(cacheKeyword) || file.getName().toLowerCase().contains(downloadKeyword))
					&& !file.getName().toLowerCase().contains(keepKeyword)) {
					clearDirectory(file);
				}
			}
		}
		return null;
	}

	/**
	 * clear the specified directory recursively
	 * 
	 */
	private void clearDirectory(File dirFile) {
		if (dirFile.isDirectory()) {
			File files[] = dirFile.listFiles();
			for (File file : files) {
				if (!file.isDirectory()) {
					deleteFile(file);
				} else {
					clearDirectory(file);
				}
			}
		}
	}

	private void deleteFile(File fileInst) {
		// Files whose names contain the protected package name are skipped; a failed delete is
		// only logged and the sweep continues.
		if (!fileInst.getName().contains(protectedName)) {
			if(!fileInst.delete()){
				Logger.d("AsyncClearCacheTask", "File delete failed");
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the task, so
	 * onComplete runs on that thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case handlerWhat:
					callback.onComplete();
					break;
			}
		}
	};
}
