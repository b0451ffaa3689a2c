package com.dradenix.appupdate.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.dradenix.appupdate.UpdateChecker;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.Md5Utils;

import java.io.File;
import java.lang.ref.SoftReference;

/** Base handler for application update, it holds the activity only through a soft reference */
public abstract class BaseUpdateHandler implements UpdateInfoListener {

	protected SoftReference<Activity> activityRef = null;

	protected BaseUpdateHandler(Activity activity) {
		activityRef = new SoftReference<Activity>(activity);
	}

	public abstract void clear();

	public void onCancel() {

	}

	public void onError(int code, String msg) {

	}

	/**
	 * Checks the downloaded apk against the expected signature; a mismatching file is deleted.
	 */
	protected boolean isApkValid(String sign, String fname) {
		File file = new File(UpdateChecker.newInstance().getApkPath(fname));
		if (file.exists()) {
			String saved = Md5Utils.md5File(file);
			if (!TextUtils.isEmpty(saved) && saved.equals(sign)) {
				return true;
			} else {
				FileUtils.deleteFile(file.getAbsolutePath());
			}
		}
		return false;
	}

}
