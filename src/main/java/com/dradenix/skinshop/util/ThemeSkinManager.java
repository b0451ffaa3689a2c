/*
 * Keeps the desktop widgets in step with the system theme. onConfigurationChanged notices a theme
 * name that differs from the stored one and calls applyThemeSkin. When a fixed skin zip exists,
 * applyThemeSkin starts two background tasks: one unpacks the zip into a folder on external
 * storage, and one copies skin "0" from its cache folder into its skin folder and refreshes the
 * widgets. When no zip exists, it reloads the ORG skin and deletes skin 0's folders. Copying
 * decrypts most files through DesCipher and reports 900 for success or 901 for failure.
 */
package com.dradenix.skinshop.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.skinshop.entiy.DesCipher;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.log.ReleaseLog;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 管理系统主题皮肤的类，
 * <p>
 * 管理 1.解压系统主题皮肤包功能 2.将解压后皮肤应用到Widget
 * 
 */
public class ThemeSkinManager {
	/**
	 * 系统主题变化时，解压系统主题皮肤并应用
	 */
	public void onConfigurationChanged(Configuration newConfig) {

		Logger.d("Temp", "config = " + newConfig.toString());

		Field configurationChangeBitmapField;
		try {
			// The field's value on newConfig is compared and stored as text. If the
			// field is absent, the error is logged and nothing is applied.
			configurationChangeBitmapField = newConfig.getClass().getDeclaredField("themeChanged");
			configurationChangeBitmapField.setAccessible(true);
			String newName = String.valueOf(configurationChangeBitmapField.get(newConfig));

			ProcessPrefer processPrefer = new ProcessPrefer();
			String oldName = processPrefer.getThemeName();
			// The stored name is updated only after a skin is applied; while isThemeChangeBlocked
			// is true it is left unchanged, so a later configuration change carrying the same name
			// is still seen as new.
			if (!newName.equals(oldName)) {
				SettingRepeater appsetRepeater = new SettingRepeater();
				if (!appsetRepeater.isThemeChangeBlocked()) {
					Logger.d("SystemThemeChange",
							"系统主题切换，通知更换桌面Widget皮肤，newConfig name= " + newName);
					ReleaseLog
							.logError(
									"MJApplication -> ZteSkinLoaderManger",
									"onConfigurationChanged -- 系统配置变化，通知墨迹 --> 系统主题切换，通知更换桌面Widget皮肤，newConfig name= "
											+ newName);
					applyThemeSkin();
					processPrefer.setThemeName(newName);
				}
			}
		} catch (NoSuchFieldException e) {
			Logger.e("SystemThemeChange",
					"NoSuchFieldException -- can not find Field : themeChanged");
		} catch (IllegalAccessException e) {
			Logger.e("SystemThemeChange",
					"IllegalAccessException -- can not read Field : themeChanged");
		}

	}
	/**
	 * 预装皮肤在外部存储上的解压目录
	 */
	public static final String SKIN_DIR = "mojizte" + File.separator + "skin0" + File.separator;
	/**
	 * 解压Zip包的异步任务
	 */
	private UnzipThemeSkinTask unzipTask;

	private static final String TAG = ThemeSkinManager.class.getSimpleName();

	/**
	 * Extracts every file entry of zipPath under targetPath on external storage, creating folders
	 * as needed. Returns false if the zip is absent or any IOException occurs, including an entry
	 * rejected by buildEntryFile; files already written before a failure stay on disk. Directory
	 * entries are skipped because buildEntryFile creates the parent folders of each file.
	 */
	private boolean unzipFile(String zipPath, String targetPath) {
		ZipFile zipFile = null;
		OutputStream os = null;
		InputStream is = null;
		try {

			File zipFileName = new File(zipPath);
			// 检查ZIP压缩包是否存在，不存在则返回
			if (!zipFileName.exists()) {
				return false;
			}
			// 检查目标文件夹是否存在，不存在则创建
			File targetFolder = getOrCreateExternalDir(targetPath);
			if (!targetFolder.exists()) {
				targetFolder.mkdirs();
			}

			zipFile = new ZipFile(zipFileName);
			Enumeration<?> entryEnum = zipFile.entries();
			while (entryEnum.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entryEnum.nextElement();
				if (zipEntry.isDirectory()) {
					continue;
				}
				// The streams of the previous entry are closed before the next pair is opened, so
				// one entry's streams are open at a time; the finally block flushes and closes the
				// last pair.
				if (is != null) {
					is.close();
				}
				is = zipFile.getInputStream(zipEntry);

				File entryFile = buildEntryFile(targetFolder.getAbsolutePath(), os, zipEntry);
				if (os != null) {
					os.close();
				}
				os = new FileOutputStream(entryFile);
				byte[] buffer = new byte[8192];
				int readBytes;
				// Copies in 8192-byte chunks until read returns no more bytes for this entry.
				while ((readBytes = is.read(buffer)) > 0) {
					os.write(buffer, 0, readBytes);

				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Resolves the entry name against path and throws IOException when its canonical form does not
	 * start with the canonical base plus a separator. For example, with base /sd/skin0, entry ../x
	 * resolves to /sd/x and is rejected. Otherwise it creates the missing parent folders and an
	 * empty file.
	 */
	private File buildEntryFile(String path, OutputStream os, ZipEntry zipEntry) throws IOException {
		File entryFile = new File(path + File.separator + zipEntry.getName());
		String basePath = new File(path).getCanonicalPath();
		if (!entryFile.getCanonicalPath().startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
		}

		if (!entryFile.exists()) {
			File folder = entryFile.getParentFile();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			entryFile.createNewFile();
		}
		return entryFile;
	}

	private void startUnzipZteSkin() {

		// hasSkinZip checks the same folder and file name, so the task starts only when this zip
		// was listed there.
		unzipTask = new UnzipThemeSkinTask("skin_zte_theme.zip",
				"/data/resource-cache/cache/garvenia/com.dradenix.zteweather/", SKIN_DIR);
		unzipTask.execute(ThreadType.CPU_THREAD, new Void[]{});

	}

	/**
	 * 有系统皮肤包时解压并应用到Widget，否则恢复默认皮肤
	 */
	public void applyThemeSkin() {

		Logger.d("SystemThemeChange", "系统主题切换，hasSkinZip = " + hasSkinZip());

		// hasSkinZip lists the folder again here. The apply task is started right after the unzip
		// task, without this code waiting for the unzip to finish.
		if (hasSkinZip()) {

			ReleaseLog
					.logError(
							"MJApplication -> ZteSkinLoaderManger",
							"ZteSkinLoaderManger  --> unZipAndApplySkin 解压系统主题皮肤 --> 并应用到Widget");

			startUnzipZteSkin();
			startApplySkinTask();
		} else {
			ReleaseLog
					.logError(
							"MJApplication -> ZteSkinLoaderManger",
							"ZteSkinLoaderManger  --> unZipAndApplySkin 没有系统主题皮肤 --> 显示默认Widget主题");

			// Reloads the ORG skin first, then deletes both the cache folder and the skin folder
			// of skin 0.
			resetToDefaultSkin();
			clearWidgetCache();
		}
	}

	/**
	 * 清空皮肤"0"的缓存目录和皮肤目录
	 */
	private void clearWidgetCache() {
		File skinCacheDir = SkinFolders.getSkinCacheDir(AppContext.getContext(), "0");
		deleteRecursively(skinCacheDir);
		File skinDir = SkinFolders.getSkinDir(AppContext.getContext(), "0");
		deleteRecursively(skinDir);
	}

	/**
	 * 删除文件夹中的所有文件，包括其文件夹
	 */
	private void deleteRecursively(File dir) {
		// Children are removed before the folder itself because File.delete fails on a non-empty
		// directory; a missing path or a plain file is left untouched.
		if (dir.exists() && dir.isDirectory()) {
			for (File child : dir.listFiles()) {
				if (child.isDirectory()) {
					deleteRecursively(child);
				} else {
					child.delete();
				}
			}
			dir.delete();
		}
	}

	/**
	 * Returns true only when the fixed folder exists and lists an entry named exactly
	 * skin_zte_theme.zip; a null listing counts as absent.
	 */
	private boolean hasSkinZip() {
		boolean result = false;
		File skinZipDir = new File("/data/resource-cache/cache/garvenia/com.dradenix.zteweather/");
		if (skinZipDir.exists() && skinZipDir.isDirectory()) {
			File[] files = skinZipDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().equals("skin_zte_theme.zip")) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 将widget皮肤切换回原始皮肤
	 */
	private void resetToDefaultSkin() {
		SkinUtils.loadAndRegisterSkin(AppContext.getContext(), "ORG");
	}

	private void startApplySkinTask() {
		new ApplySkinTask().execute(ThreadType.CPU_THREAD, new Void[0]);
	}

	/**
	 * Removes the existing skin folder, copies the files from the cache folder, records skinId as
	 * current and refreshes all widgets, then returns the code from copySkinFiles. The preference
	 * and widget refresh happen even when copying reports 901.
	 */
	public static int applySkin(Context context, String skinId) {

		File skinFolder = SkinFolders.getSkinDir(context, skinId);

		if (skinFolder.exists()) {

			skinFolder.delete();
		}

		int result = copySkinFiles(context, skinId);

		SkinShopPref.getInstance().setCurrentSkin(skinId);

		AppWidgetUpdater.getInstance().updateWidgets(context, new EWidgetSize[0]);

		return result;
	}

	private static int copySkinFiles(Context context, String skinId) {

		// Starts at 900 and becomes 901 on any exception, including the one raised when the cache
		// folder cannot be listed, or on OutOfMemoryError; files handled before the failure stay
		// in place.
		int result = 900;

		File skinCacheDir = null;
		File skinDir = null;
		try {
			skinCacheDir = SkinFolders.getSkinCacheDir(context, skinId);
			skinDir = SkinFolders.getSkinDir(context, skinId);

			DesCipher encryptter = DesCipher.newInstance();

			for (File file : skinCacheDir.listFiles()) {
				// Names are lowercased and every .png substring is removed, so Bg_Day.PNG becomes
				// bg_day. Names matching the checks below are copied as they are; everything else
				// is decrypted into the skin folder.
				String fileName = file.getName().toLowerCase();
				if (fileName.contains(".png")) {
					fileName = fileName.replace(".png", "");
				}
				File skinFile = new File(skinDir, fileName);

				if (fileName.equals("skininfo.txt") || fileName.equals("verify.xml")
						|| fileName.equals("preview.jpg")
						|| fileName.contains("trans_widget_preview")) {
					SkinShopUtils.copyFileByFile(file, skinFile);
				} else {
					encryptter.decryptFile(file, skinFile);
					Logger.i("解析皮肤小铺", file.getAbsolutePath() + "----" + skinFile.getAbsolutePath());
				}
			}

		} catch (Exception ex) {

			result = 901;
		} catch (OutOfMemoryError e) {

			// Requests garbage collection after the memory error, then reports failure like any
			// other error.
			System.gc();
			result = 901;
		}
		return result;
	}

	/**
	 * 得到外存上的目录，不存在则创建
	 * 
	 * @param dir 要创建的目录
	 */
	private static File getOrCreateExternalDir(String dir) {

		// mkdirs creates every missing level of dir below the primary external storage root.
		File rootDir = Environment.getExternalStorageDirectory();

		File targetPath = new File(rootDir, dir);

		if (!targetPath.exists()) {
			targetPath.mkdirs();
		}

		return targetPath;
	}

	/**
	 * Applies skin 0 on a background thread, then logs a message chosen by the result code in
	 * onPostExecute; codes without a case log nothing.
	 */
	public class ApplySkinTask extends MJAsyncTask<Void, Void, Integer> {
		private final String LOG_TAG = ApplySkinTask.class.getSimpleName();

		public ApplySkinTask() {
			super(ThreadPriority.NORMAL);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return applySkin(AppContext.getContext(), "0");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case -99:
				Logger.d(LOG_TAG, "网络连接失败,请检查网络连接或稍后再试");
				break;
			case 901:
				Logger.d(LOG_TAG, "出现异常，请确认您已启用桌面插件，并检查皮肤是否损坏。暂时切换为默认皮肤。");
				break;
			case 900:
				Logger.d(LOG_TAG, "系统皮肤切换成功");
				break;
			case 902:
				Logger.d(LOG_TAG, "内部存储不足，已自动切换为SD卡拿取。");
				break;
			}

		}

	}

	/**
	 * 解压皮肤包的异步任务
	 */
	private class UnzipThemeSkinTask extends MJAsyncTask<Void, Void, Boolean> {
		private String zipName;
		private String sourceDir;
		private String targetDir;

		public UnzipThemeSkinTask(String zipName, String sourceDir, String targetDir) {
			super(ThreadPriority.NORMAL);
			Logger.e("SystemThemeChange", "UnZipZteSkinTask init ... ");
			this.sourceDir = sourceDir;
			this.zipName = zipName;
			this.targetDir = targetDir;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean result;
			// sourceDir and zipName are joined by plain concatenation, so the trailing separator
			// of .../com.dradenix.zteweather/ is what separates the folder from
			// skin_zte_theme.zip. targetDir is passed on relative and resolved under external
			// storage.
			if (unzipFile(sourceDir + zipName, targetDir)) {
				Logger.e("SystemThemeChange", "UnZipZteSkinTask doInBackground true ... ");
				result = true;
			} else {
				Logger.e("SystemThemeChange", "UnZipZteSkinTask doInBackground false ... ");
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only logs the outcome; a false result does not start a retry or stop the apply task.
			if (result) {
				Logger.d("SystemThemeChange", "Acme预装皮肤解压成功");
			} else {
				Logger.d("SystemThemeChange", "Acme预装皮肤解压失败");
			}
			super.onPostExecute(result);
		}
	}

}
