/*
 * Downloads one zipped background package over HTTP into a target directory. It checks the saved
 * file's MD5 against the 32-character md5 value carried in the URL's query and, on a match,
 * extracts the entries into the same directory. Each failure path returns false, and exceptions
 * also clear the contents of the whole target directory. The target directory string is joined
 * directly with file and entry names, so it needs a trailing separator.
 */
package com.dradenix.weatherbg.download;

import android.text.TextUtils;

import com.dradenix.tool.FileUtils;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class BackgroundDownloader {
	private static final String TAG = BackgroundDownloader.class.getName();

	private final String url;
	private final String targetDir;

	BackgroundDownloader(String url, String dir) {
		super();
		this.url = url;
		this.targetDir = dir;
	}

	public boolean download() {
		HttpURLConnection connection = null;
		InputStream inStream = null;
		FileOutputStream fos = null;
		try {
			Logger.d(TAG, "mUrl = " + url);
			if (TextUtils.isEmpty(url)) {
				return false;
			}
			String name = new File(url).getName();
			String zipName = name.substring(0, name.indexOf(".zip"));

			File dir = new File(targetDir);
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					Logger.w(TAG, "File mkdirs failed");
				}
			}

			File file = new File(targetDir + zipName);
			URL urls = new URL(url);
			connection = (HttpURLConnection) urls.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// Any 2xx status passes, e.g. 206 / 100 = 2; every other status returns false.
			if (connection.getResponseCode() / 100 == 2) {
				Logger.d(TAG, "HttpURLConnection.HTTP_OK");
				inStream = connection.getInputStream();
			} else {
				return false;
			}
			if (inStream == null) {
				return false;
			}

			if (!file.exists()) {
				if (!file.createNewFile()) {
					Logger.w(TAG, "File create failed");
				}
			}
			fos = new FileOutputStream(file);
			byte[] buffur = new byte[512];
			int len = -1;
			while ((len = inStream.read(buffur)) > 0) {
				fos.write(buffur, 0, len);
			}
			fos.flush();
			Logger.d(TAG, "Save file Ok= " + file);

			String strMd5 = Md5Utils.md5File(file);
			String strUrlMd5 = parseMd5(url);
			// When the URL has no valid md5 query, the expected value is an empty string.
			if (strMd5 != null && strUrlMd5.equals(strMd5)) {
				if (!unzip(targetDir + zipName)) {
					return false;
				}
				Logger.d(TAG, "unZip file Ok= " + file);
			} else {
				Logger.d(TAG, "delete file Ok= " + file);
				return false;
			}
			return true;
		} catch (Exception e) {
			// Any exception, including a malformed URL or an I/O error, clears everything under
			// the target directory, not just this download.
			FileUtils.deleteDirContents(targetDir);
			Logger.e(TAG, "down  voice error", e);
			return false;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					FileUtils.deleteDirContents(targetDir);
					Logger.e(TAG, "down  voice close input error", e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					FileUtils.deleteDirContents(targetDir);
					Logger.e(TAG, "down  voice close output error", e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String parseMd5(String url) {
		try {
			URL urls = new URL(url.replaceAll("\\s", ""));
			String strQuery = urls.getQuery();
			if (strQuery != null) {
				// The query must be exactly one pair: "md5=" plus 32 characters works, while
				// "md5=X&v=2" splits into three parts and returns "". Whitespace is stripped from
				// the URL first.
				String strM[] = strQuery.split("=");
				if (strM.length == 2 && strM[0].equals("md5")
						&& strM[1].length() == 32) {
					return strM[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private boolean isInsideTargetDir(File file) throws IOException {
		String base = new File(targetDir).getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/bg2" from passing as inside
		// "/data/bg"; canonical paths resolve ".." segments before the comparison.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public boolean unzip(String zipPath) {
		FileOutputStream fout = null;
		InputStream inputStream = null;
		ZipFile zipFile = null;

		try {
			File source = new File(zipPath);
			zipFile = new ZipFile(source);

			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// One stream variable is reused across entries, so the previous entry's stream is
				// closed before the next one is opened.
				if (inputStream != null) {
					inputStream.close();
				}
				inputStream = zipFile.getInputStream(entry);
				String path = targetDir + entry.getName();
				// The path's bytes under ISO-8859-1 are read again as GB2312 to form the file name
				// that is actually written.
				String utf8 = new String(path.getBytes("8859_1"), "GB2312");
				File file = new File(utf8);
				// Entries that would resolve outside the target directory are skipped, not
				// extracted.
				if (!isInsideTargetDir(file)) {
					Logger.w(TAG, "Zip entry outside target dir: " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					if (!file.exists() && !file.mkdirs()) {
						Logger.w(TAG, "File mkdirs failed");
					}
					continue;
				}
				if (!file.exists()) {
					if (!file.getParentFile().exists()) {
						if (!file.getParentFile().mkdirs()) {
							Logger.w(TAG, "File mkdirs failed");
						}
					}
					if (!file.createNewFile()) {
						Logger.w(TAG, "File create failed");
					}
				}
				// The previous entry's output is closed here; the last one is flushed and closed
				// in finally.
				if (fout != null)
					fout.close();
				fout = new FileOutputStream(file);
				int bufLen = -1;
				byte[] buffer = new byte[1024 * 8];
				while ((bufLen = inputStream.read(buffer)) > 0) {
					fout.write(buffer, 0, bufLen);
				}
			}
			return true;
		} catch (Exception e) {
			// Any extraction failure clears the target directory's contents.
			FileUtils.deleteDirContents(targetDir);
			Logger.e(TAG, "zipFile Exception ", e);
			return false;
		} finally {
			if (fout != null) {
				try {
					fout.flush();
					fout.close();
				} catch (IOException e) {
					FileUtils.deleteDirContents(targetDir);
					Logger.e(TAG, "zipFile IOException ", e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					FileUtils.deleteDirContents(targetDir);
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					FileUtils.deleteDirContents(targetDir);
				}
			}
		}
	}

}
