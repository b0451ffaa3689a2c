/*
 * Static helpers for the app store screens: installed-package lookup and version status,
 * downloaded-APK checks, app launching, click throttling, emoji spans in text, Google keyboard
 * detection, and small string and preference helpers. Two pieces of static state are shared.
 * cachedPackages is filled by refreshPackageCache and read by checkVersionStatus, which rebuilds
 * it when it is empty. lastClickTime is shared by every allowClick caller in the process.
 */
package com.dradenix.mjappstore.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.data.AppConfig;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.EmotionBitmapCache;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	private static String TAG = AppUtils.class.getSimpleName();
	/**
	 * Holds the time of the last accepted click for all callers together, so a click accepted on
	 * one screen also blocks clicks on every other screen for the interval.
	 */
	private static long lastClickTime;
	/**
	 * Kept as a soft reference so the garbage collector may drop the list under memory pressure.
	 * Readers must check get() for null and rebuild the cache.
	 */
	private static SoftReference<List<PackageInfo>> cachedPackages;// 已安装应用列表缓存

	// 更新安装应用缓存对象
	public static void refreshPackageCache(Context context) {
		// Takes a snapshot of installed packages. Apps installed or removed later stay unseen
		// until this method runs again.
		List<PackageInfo> packages = getInstalledPackages2(context);
		AppUtils.cachedPackages = new SoftReference<List<PackageInfo>>(packages);
	}

	public static List<PackageInfo> getInstalledPackages2(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> apps;
		apps = new ArrayList<PackageInfo>();
		// Flags 0 ask for basic PackageInfo only, such as packageName and versionCode. The results
		// are copied into a new ArrayList.
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			apps.add(pi);
		}
		return apps;
	}

	public static boolean hasDownloadedApk(Context mContext, String apkName) {
		try {
			// AppConfig.configValue is used as the download directory path here and in
			// getApkStatus.
			File updateDir = new File(AppConfig.configValue);
			// 下载目录不存在时创建
			if (!(updateDir.exists() || updateDir.mkdir())) {
				Logger.d(TAG, "File mkdir failed");
			}
			for (File filename : updateDir.listFiles()) {
				if (!(filename.isDirectory())) {
					String fileStr = filename.getName();
					// The match is case-insensitive on the whole file name, so apkName must
					// include its extension.
					if (fileStr.equalsIgnoreCase(apkName)) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 根据包名返回app的信息
	 * 
	 * @param context
	 * @param packageName
	 * @return 返回当前android中app的包信息的名字，返回null 的话，表示没有该app 安装了
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return packageInfo;
		}
		return packageInfo;
	}

	/** 检查当前应用在手机中的安装状态 **/
	public static int checkVersionStatus(Context context, String packageName, int verNum) {
		// Status codes: 2 means not installed, 1 means installed at the same or a newer version,
		// and 3 means installed but older. For example, with verNum 12, an installed versionCode
		// of 10 gives 3 and an installed versionCode of 12 gives 1.
		int status = 2;// 默认为未安装
		// Builds the cache the first time, or again after the garbage collector has cleared the
		// soft reference.
		if ((null == cachedPackages) || (null == cachedPackages.get())) {
			refreshPackageCache(context);
		}
		for (PackageInfo pi : cachedPackages.get()) {
			if (packageName.equalsIgnoreCase(pi.applicationInfo.packageName)) {
				status = 1;
				try {
					if (verNum > pi.versionCode)
						status = 3;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return status;
	}

	/**
	 * 启动指定包名的应用
	 * 
	 * @param context
	 *            应用上下文对象context
	 * @param packageName
	 *            应用程序包名
	 * @return 是否已启动
	 */

	public static boolean launchApp(Context context, String packageName) {
		boolean isSuccess = false;
		PackageManager manager = context.getPackageManager();
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		if (null == packageInfo) {
			Toast.makeText(context, R.string.appstore_app_install_fail, Toast.LENGTH_SHORT).show();
		} else {
			// The launch intent is null when the package has no launcher activity. In that case
			// nothing starts and false is returned.
			if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
				Intent appIntent = manager.getLaunchIntentForPackage(packageName);
				if (null != appIntent) {
					context.startActivity(appIntent);
					isSuccess = true;
				}
			}
		}
		return isSuccess;

	}

	/**
	 * 判断安装包下载状态
	 * 
	 * @param packageName
	 * @param versionName
	 * @return 5 表示安装包已下载，否则为 0
	 */
	public static int getApkStatus(String packageName, String versionName) {
		int index = 0;
		// The package name and version are joined with no separator. For example, "com.a.b" and
		// "1.2" give configValue + "/com.a.b1.2.apk".
		File apkFile = new File("" + AppConfig.configValue + "/" + packageName + versionName + ".apk");
		try {
			// 是否存在SDCard
			boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isSDExist && apkFile.exists()) {
				index = 5;
			} else {
				index = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * 默认做点击延迟操作（最小时间间隔设成500毫秒）
	 * 
	 * @return
	 */
	public static boolean allowClick() {
		return allowClick(500);
	}

	/**
	 * 
	 * @param minClickInterval
	 *            期望最小时间间隔，单位：毫秒
	 * @return
	 */
	public static boolean allowClick(long minClickInterval) {
		long currentTime = System.currentTimeMillis();
		// Math.abs also accepts a click when the clock has moved backwards by more than the
		// interval. Example: last accepted click at 1000, now 1400, interval 500. The difference
		// of 400 is not above 500, so the click is refused and lastClickTime stays 1000. A gap of
		// exactly 500 is also refused.
		if (Math.abs(currentTime - lastClickTime) > minClickInterval) {
			lastClickTime = currentTime;
			return true;
		}
		return false;
	}

	public static final HashMap<String, Integer> emojiResIds = new HashMap<String, Integer>();
	public static final HashMap<String, String> emojiNames = new HashMap<String, String>();

	public static String getString(int id) {
		return AppContext.getContext().getResources().getString(id);
	}

	public static SpannableString toEmojiSpannable(String text) {
		if (text == null)
			return new SpannableString("");
		SpannableString sstr = new SpannableString(text);
		// Matches bracketed tokens of 2 to 4 characters that contain no ']', such as "[ab]". The
		// whole token, brackets included, is the cache key. Tokens with no cached bitmap stay as
		// plain text.
		Pattern compile = Pattern.compile("\\[[^]]{2,4}\\]");
		Matcher m = compile.matcher(text);
		while (m.find()) {
			Bitmap bitmap = EmotionBitmapCache.getInstance().getBitmap(m.group());
			if (bitmap != null) {
				ImageSpan imageSpan = new ImageSpan(AppContext.getContext(), bitmap);
				// EXCLUSIVE_EXCLUSIVE keeps text inserted next to the token out of the image span.
				sstr.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sstr;
	}

	/**
	 * 检测当前输入法是否为googleIME
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isGoogleKeyboardActive(Activity activity) {
		boolean isPassed = false;
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Without a current input method subtype, no comparison is possible, so the result is
			// false.
			if (null == inputMethodManager || null == inputMethodManager.getCurrentInputMethodSubtype())
				return isPassed;
			java.util.List<InputMethodInfo> list = inputMethodManager.getEnabledInputMethodList();
			if (null == list || list.size() <= 0)
				return isPassed;
			for (InputMethodInfo info : list) {
				// Returns true only when an enabled IME from this package owns a subtype equal to
				// the currently active one. Being merely enabled is not enough.
				if (null != info.getPackageName() && info.getPackageName().contains("com.google.android.inputmethod")) {
					if (info.getSubtypeCount() > 0) {
						for (int i = 0; i < info.getSubtypeCount(); i++) {
							if (info.getSubtypeAt(i).equals(inputMethodManager.getCurrentInputMethodSubtype())) {
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPassed;
	}

	public static boolean isPrefEnabled() {
		// Returns the login flag read through a new ProcessPrefer instance.
		return new ProcessPrefer().isLoggedIn();
	}

	public static String trimOrEmpty(String s) {
		// The literal string "null" is treated like a null reference and becomes "". Any other
		// value is trimmed.
		return null == s || "null".equals(s) ? "" : s.trim();
	}

}
