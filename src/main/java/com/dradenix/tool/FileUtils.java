/*
 * Static Android file helpers: they choose extensions and target files for picked images, copy
 * streams into files, read and write text, save bitmaps as PNG, delete trees, zip and unzip, and
 * locate app storage directories and the URI for an APK install intent. The only shared state is
 * the log tag. copyFile feeds writeStreamToPath, which feeds writeStreamToFile, and writers that
 * build missing folders do so through createParentDirs and getParentPath. unzipFile sends every
 * entry name through resolveZipEntryFile before it writes anything.
 */
package com.dradenix.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dradenix.tool.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class FileUtils {
	private static final String logTag = FileUtils.class.getSimpleName();

	/**
	 * Returns only a File object, with no file created on disk, named by a random UUID plus the
	 * source's extension, for example "3f2a...-....png". Returns null when the extension is not an
	 * image type or when external storage is unavailable.
	 */
	public static File createPictureFile(Activity instance, Uri pictureUri) {
		String pictureExtension = getFileExtension(instance, pictureUri);
		if (!isImageFile(instance, pictureExtension)) {
			return null;
		}

		File pictureDir = instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (pictureDir == null) {
			return null;
		}
		if (!pictureDir.exists()) {
			pictureDir.mkdirs();
		}

		File pictureFile = new File(pictureDir, UUID.randomUUID().toString() + "."
				+ pictureExtension);
		return pictureFile;
	}

	public static boolean isImageFile(Context instance, String fileExtension) {
		// The extension is matched as a substring of the pipe-separated list, so both "jpg" from
		// getFileExtension and ".jpg" are accepted, and case is ignored.
		return !TextUtils.isEmpty(fileExtension) &&
				".jpg|.gif|.png|.bmp|.jpeg|.webp|".contains(fileExtension.toLowerCase());
	}

	/**
	 * 根据File的Uri返回后缀
	 */
	public static String getFileExtension(Activity instance, Uri pictureFileUri) {
		String fileExtension;
		// For content URIs the resolver's MIME type is tried first and the path second. For other
		// schemes, such as file URIs, the path suffix is tried first and the MIME type only when
		// the path gives nothing. The result may still be null or empty.
		if (ContentResolver.SCHEME_CONTENT.equals(pictureFileUri.getScheme())) {
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			fileExtension = mimeTypeMap.getExtensionFromMimeType(instance.getContentResolver()
					.getType(pictureFileUri));
			if (TextUtils.isEmpty(fileExtension)) {
				fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(pictureFileUri
						.getPath())).toString());
			}
		} else {
			fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(
					pictureFileUri.getPath())).toString());
			if (TextUtils.isEmpty(fileExtension)) {
				// 通过文件名没取到后缀时，用MimeTypeMap
				// getExtensionFromMimeType()通过MIME类型获取后缀
				MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
				fileExtension = mimeTypeMap.getExtensionFromMimeType(instance.getContentResolver()
						.getType(pictureFileUri));
			}
		}
		return fileExtension;
	}

	/**
	 * 写入文件
	 */
	public static void writeStreamToFile(InputStream is, File outputFile) {
		// A null file is only logged and execution continues into the try block.
		if (outputFile == null) {
			Logger.warn(logTag, "inputStreamToFile:file not be null");
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputFile);
			// Copies in 10 KB chunks. The method returns nothing and only logs errors, so callers
			// cannot tell whether the copy succeeded. It closes both the output and the caller's
			// input stream.
			byte[] buffer = new byte[10240];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			Logger.error(logTag, "InputStream \u5199\u5165\u6587\u4ef6\u51fa\u9519:" + e.toString());
		} finally {
			try {
				if (null != fos) {
					fos.flush();
					fos.close();
				}
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
				Logger.exception(logTag, e);
			}
		}
	}

	/**
	 * 从文本文件中读取字符串
	 * @param aFileName 文件名
	 * @return 返回结果
	 */
	public static StringBuilder readFileToString(String aFileName, String aEncoding) {
		File file = new File(aFileName);
		// Returns null, not an empty builder, when the path is not a regular file or when reading
		// fails.
		StringBuilder result = new StringBuilder("");
		if (file == null || !file.isFile()) {
			return null;
		}

		FileInputStream f = null;
		InputStreamReader fStream = null;
		BufferedReader br = null;
		try {
			f = new FileInputStream(file);
			fStream = new InputStreamReader(f, aEncoding);
			br = new BufferedReader(fStream);
			String temp = null;

			while ((temp = br.readLine()) != null) {
				// Lines are joined with CRLF whatever the source line endings were, and the last
				// line gets no terminator.
				if (!result.toString().equals("")) {
					result.append("\r\n");
				}
				result.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fStream != null) {
				try {
					fStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 写入字符串到文本文件
	 * @param filename 文件名
	 * @param content 写入内容
	 * @return 返回结果
	 */
	public static boolean writeStringToFile(String filename, String content, boolean append) {
		boolean result = false;
		// Null or empty content returns false without creating or touching the file.
		if (!TextUtils.isEmpty(content)) {
			OutputStream out = null;
			OutputStreamWriter outWriter = null;
			BufferedWriter bufWriter = null;
			try {
				// The result is ignored, so a failure to create folders shows up as an IOException
				// from the FileOutputStream constructor.
				createParentDirs(filename);
				out = new FileOutputStream(filename, append);
				// Content is always encoded as UTF-8. With append true, the bytes are added after
				// the existing ones.
				outWriter = new OutputStreamWriter(out, "UTF-8");
				bufWriter = new BufferedWriter(outWriter);
				bufWriter.write(content);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (bufWriter != null) {
					try {
						bufWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outWriter != null) {
					try {
						outWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public static boolean writeStreamToPath(String path, InputStream is) {
		return writeStreamToPath(path, is, false);
	}

	/**
	 * 流写入到文件
	 * @param filepath 全路径:包括文件名
	 */
	public static boolean writeStreamToPath(String filepath, InputStream is, boolean append) {
		File file = null;
		if (filepath != null) {
			file = new File(filepath);
		}

		return writeStreamToFile(file, is, append);
	}

	public static boolean writeStreamToFile(File file, InputStream is, boolean append) {
		boolean result = false;
		// A null file returns false and leaves the input stream open. Otherwise the stream is
		// always closed in the finally block, even on success.
		if (file != null) {
			OutputStream outputStream = null;
			try {
				createParentDirs(file.getAbsolutePath());
				outputStream = new FileOutputStream(file, append);
				int size = 0;
				byte[] buffer = new byte[1024];
				while ((size = is.read(buffer)) != -1) {
					outputStream.write(buffer, 0, size);
				}
				outputStream.flush();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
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
			}
		}
		return result;
	}

	public static boolean saveBitmap(String file, Bitmap bitmap, int quality) {
		return saveBitmap(file, bitmap, quality, true);
	}

	/**
	 * 保存文件
	 * @param bm 待保存Bitmap
	 * @param quality 保存质量
	 * @param cover 是否覆盖同名文件
	 */
	public static boolean saveBitmap(String filepath, Bitmap bm, int quality, boolean cover) {
		if (TextUtils.isEmpty(filepath)) {
			return false;
		}

		return saveBitmap(new File(filepath), bm, quality, cover);
	}

	public static boolean saveBitmap(File destFile, Bitmap bm, int quality, boolean cover) {
		boolean success = false;
		FileOutputStream fos = null;
		// A null file, a null bitmap or a recycled bitmap gives false with no file written.
		if (destFile != null && bm != null && !bm.isRecycled()) {
			try {
				// With cover false, an existing file is left untouched and false is returned.
				if (cover == false && destFile.exists()) {
					return false;
				}
				File fileDir = destFile.getParentFile();
				if (fileDir != null && (!fileDir.exists())) {
					// 如果不存在要进行构建文件夹
					boolean mkdirSuccess = fileDir.mkdirs();
					if (!mkdirSuccess) {
						Logger.warn(logTag, "writeBitmap make dirs failed");
					}
				}
				// The old file is deleted before writing. If the delete fails, writing still goes
				// ahead and overwrites through the stream.
				if (destFile.exists()) {
					boolean deleteSucess = destFile.delete();
					if (!deleteSucess) {
						Logger.warn(logTag, "writeBitmap delete old failed");
					}
				}
				fos = new FileOutputStream(destFile);
				// The format is always PNG whatever the file name says. PNG is lossless, so
				// Android ignores the quality value for it. The return value of compress is the
				// result.
				success = bm.compress(Bitmap.CompressFormat.PNG, quality, fos);
				fos.flush();
			} catch (Exception e) {
				Logger.exception(logTag, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						Logger.exception(logTag, e);
					}
				}
			}
		}
		return success;
	}

	/**
	 * 复制文件
	 * @param oldPath 源文件路径
	 * @param newPath 目标文件路径
	 * @return 是否复制成功
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		boolean isSucceed = false;
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(oldPath);
			// writeStreamToPath closes inStream itself. The finally block here also covers the
			// case where the callee never runs.
			isSucceed = writeStreamToPath(newPath, inStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isSucceed;
	}

	public static String getParentPath(String filePath) {
		// Examples: "/a/b/c.txt" gives "/a/b", "c.txt" gives "", and "/c.txt" gives "" because the
		// separator is at index 0. Null or empty input is returned unchanged.
		String parentPath = filePath;
		if (!TextUtils.isEmpty(filePath)) {
			int lastSeperatorPos = filePath.lastIndexOf(File.separator);
			parentPath = lastSeperatorPos == -1 ? "" : filePath.substring(0, lastSeperatorPos);
		}

		return parentPath;
	}

	public static boolean createParentDirs(String filePath) {
		boolean result = false;
		String parentPath = getParentPath(filePath);
		if (!TextUtils.isEmpty(parentPath)) {
			File parent = new File(parentPath);
			// Returns true when the parent already exists as a directory or is created. It returns
			// false when the path has no parent part, as in the two empty cases above.
			result = parent.exists() && parent.isDirectory() ? true : parent.mkdirs();
		}
		return result;
	}

	public static boolean deleteFile(String filePath) {
		boolean success = true;
		try {
			// 绝对路径为空
			if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(filePath.trim())) {
				return success;
			}
			File f = new File(filePath);
			if (f.exists()) {
				// 文件是普通文件
				if (f.isFile()) {
					return f.delete();
				}
				// 文件夹
				if (f.isDirectory()) {
					// 遍历该文件夹里面的所有文件和文件夹再删除
					File[] listFiles = f.listFiles();
					// The delete results for the children are not collected. A child that remains
					// makes the final delete of the directory fail, and that failure is what gets
					// returned.
					for (File file : listFiles) {
						// 文件删除
						if (file.isFile()) {
							file.delete();
						}
						// 文件夹删除
						if (file.isDirectory()) {
							deleteFile(file.getAbsolutePath());
						}
					}
					return f.delete();
				} else {
					// Reached when the path exists but is neither a regular file nor a directory.
					// It returns false.
					return !success;
				}
			} else {
				return success;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return !success;
		}
	}

	/**
	 * 清空文件夹下的所有文件，文件夹本身保留
	 */
	public static boolean deleteDirContents(String dirPath) {
		boolean isSucceed = true;
		File dir = new File(dirPath);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				return isSucceed;
			}
			for (File file : files) {
				// The non-short-circuit & makes every child get a delete attempt even after an
				// earlier one failed. A missing or empty directory gives true.
				isSucceed = deleteFile(file.getAbsolutePath()) & isSucceed;
			}
		}

		return isSucceed;
	}

	/**
	 * 写入文件
	 * @param filePath 绝对路径
	 * @param content 内容
	 */
	public static void writeFile(String filePath, String content) {
		try {
			File file = new File(filePath);
			// When the file already exists and the content is empty, the file is left exactly as
			// it was.
			if (!file.exists()) {
				if (!file.createNewFile()) {
					Logger.info(logTag, "File create failed");
				}
			}
			if (content != null && !content.equals("")) {
				FileWriter fw = new FileWriter(file);
				PrintWriter pw = new PrintWriter(fw);
				// println overwrites the file and adds a line separator after the content.
				pw.println(content);
				pw.flush();
				pw.close();
				fw.close();
			}
		} catch (Exception e) {
			Logger.exception(logTag, "newFile Exception ", e);
		}
	}

	public static void zipFile(File resFile, File zipedFile) throws IOException {
		ZipOutputStream zipout = null;
		try {
			if (!zipedFile.exists()) {
				zipedFile.getParentFile().mkdirs();
				zipedFile.createNewFile();
			}

			zipout = new ZipOutputStream(new FileOutputStream(zipedFile));
			// A single file becomes one entry under its bare name. For a directory, the folder's
			// own name is left out: a "logs" folder holding "a.txt" and "sub/b.txt" gives the
			// entries "a.txt" and "sub/b.txt".
			if (resFile.isFile()) {
				addFileToZip(zipout, resFile, "");
			} else {
				File[] subFiles = resFile.listFiles();
				for (int i = 0; i < subFiles.length; i++) {
					addFileToZip(zipout, subFiles[i], "");
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (zipout != null) {
				try {
					zipout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void addFileToZip(ZipOutputStream zipout, File file, String relatedPath)
			throws IOException {
		FileInputStream is = null;
		try {
			// Directories get no entry of their own and only pass their name plus "/" down as a
			// prefix, so empty folders are not stored in the archive.
			if (file.isDirectory()) {
				File[] subFiles = file.listFiles();
				for (int i = 0; i < subFiles.length; i++) {
					addFileToZip(zipout, subFiles[i], relatedPath + file.getName() + "/");
				}
			} else {
				byte[] buffer = new byte[4096];
				int bytes_read;
				is = new FileInputStream(file);
				ZipEntry entry = new ZipEntry(relatedPath + file.getName());
				// Each entry must be closed before the next putNextEntry. closeEntry follows the
				// copy loop for that reason.
				zipout.putNextEntry(entry);
				while ((bytes_read = is.read(buffer)) != -1) {
					zipout.write(buffer, 0, bytes_read);
				}
				zipout.closeEntry();
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void unzipFile(String zipFilePath, String destDir) throws IOException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilePath);
			Enumeration<?> entries = zipFile.entries();
			String zipEntryName;
			ZipEntry ze;
			new File(destDir).mkdirs();
			while (entries.hasMoreElements()) {
				ze = (ZipEntry) entries.nextElement();
				zipEntryName = ze.getName();
				FileOutputStream fos = null;
				InputStream is = null;
				// An error in one entry ends the unzip with that error
				try {
					// Every entry name is checked before any directory or file is made for it. An
					// entry that escapes destDir throws here, which ends the unzip as any error of
					// an entry does.
					resolveZipEntryFile(destDir, zipEntryName);
					if (ze.isDirectory()) {
						String temp = ze.getName();
						// Drops the trailing "/" of a directory entry, so "img/" becomes "img"
						// before the directory is resolved and created.
						temp = temp.substring(0, temp.length() - 1);
						resolveZipEntryFile(destDir, temp).mkdirs();
					} else {
						// Parent folders are created for both backslash and slash separators. For
						// "a/b.txt" the folder destDir/a is made before the file stream is opened.
						int idx = zipEntryName.lastIndexOf("\\");
						if (idx != -1)
							resolveZipEntryFile(destDir, zipEntryName.substring(0, idx)).mkdirs();

						idx = zipEntryName.lastIndexOf("/");
						if (idx != -1)
							resolveZipEntryFile(destDir, zipEntryName.substring(0, idx)).mkdirs();

						File file = resolveZipEntryFile(destDir, ze.getName());
						is = zipFile.getInputStream(ze);
						fos = new FileOutputStream(file);
						int nLen;
						byte[] b = new byte[1024];
						while ((nLen = is.read(b)) != -1) {
							fos.write(b, 0, nLen);
						}
						fos.flush();
					}
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
					}
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static File resolveZipEntryFile(String destDir, String entryName) throws IOException {
		// Both paths are canonicalized, so "." and ".." segments are resolved and symbolic links
		// are followed. With destDir "/data/out", the entry "../x" resolves to "/data/x" and
		// throws. "sub/x" resolves to "/data/out/sub/x" and passes.
		File base = new File(destDir).getCanonicalFile();
		File target = new File(destDir + File.separator + entryName).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as "/data/outside" from passing the prefix
		// test against "/data/out". The equals check lets an entry that resolves to destDir itself
		// through.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
			throw new IOException("Zip entry outside target dir: " + entryName);
		}
		return target;
	}

	/**
	 * 读取raw目录下的文件到磁盘
	 */
	public static boolean saveRawResourceToFile(int rawResourcesId, String filePath) {
		Context context = AppContext.getContext();
		InputStream iStream = null;
		FileOutputStream fileO = null;
		try {
			iStream = context.getResources().openRawResource(rawResourcesId);
			// Parent folders are not created here, so a missing folder ends in the catch block and
			// false is returned.
			fileO = new FileOutputStream(new File(filePath));
			// Copies in 8 KB chunks. Any exception, including a bad resource id, returns false
			// after logging.
			byte[] buf = new byte[8 * 1024];
			int len;
			while ((len = iStream.read(buf)) != -1) {
				fileO.write(buf, 0, len);
			}
			fileO.flush();
		} catch (Exception e) {
			Logger.exception(logTag, e);
			return false;
		} finally {
			try {
				if (iStream != null) {
					iStream.close();
				}
				if (fileO != null) {
					fileO.close();
				}
			} catch (IOException e) {
				Logger.exception(logTag, e);
			}
		}
		return true;
	}

	public static boolean fileExists(String filePath) {
		boolean result = false;
		try {
			// A null path makes the File constructor throw NullPointerException, which is caught,
			// and false is returned.
			File file = new File(filePath);
			return file.exists();
		} catch (Exception e) {
			// ignore
		}
		return result;
	}

	/**
	 * 获取文件目录
	 */
	public static File getAppFilesDir(Context instance,
			String type) {
		if (instance == null) {
			instance = AppContext.getContext();
		}
		// getExternalFilesDir returns null when external storage is unavailable. In that case the
		// internal files directory is used, and the type subfolder is not applied.
		File filesDir = instance.getExternalFilesDir(type);
		if (filesDir == null) {
			filesDir = instance.getFilesDir();
		}
		return filesDir;
	}

	/**
	 * 获取SD卡上的应用根目录
	 */
	@Deprecated
	public static File getExternalRootDir(Context context) {
		if (context == null) {
			context = AppContext.getContext();
		}
		// Builds the path from the external storage root, StoragePaths.SEPARATOR and
		// StoragePaths.getRootDirName(). The directory is not created here.
		String rootPath = Environment.getExternalStorageDirectory().getPath()
				+ StoragePaths.SEPARATOR + StoragePaths.getRootDirName();
		File rootDir = new File(rootPath);
		return rootDir;
	}

	/**
	 * 根据资源文件名，返回该资源文件在缓存目录下的本地文件
	 */
	public static File getCacheFile(Context context, String resourceName) {
		String cachePath;
		// External cache is preferred when storage is mounted or built in. If getExternalCacheDir
		// still returns null, the internal cache is used. The returned file is only a path and is
		// not created.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			File externalCacheFile = context.getExternalCacheDir();
			if (externalCacheFile != null) {
				cachePath = externalCacheFile.getAbsolutePath();
			} else {
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + resourceName);
	}

	public static void setApkInstallIntent(Intent intentInstall, String apkFileName) {
		File modelFile = new File(StoragePaths.getDownloadDir(), apkFileName);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android N on, the APK is shared through a content URI from FileProvider. The
			// authority string must match a provider declared for this package, or getUriForFile
			// throws.
			uri = FileProvider.getUriForFile(AppContext.getContext(),
					AppContext.getContext().getPackageName() + ".authority.fileprovider",
					modelFile);
			// setFlags replaces any flags already on the intent with the read-permission grant
			// alone.
			intentInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(modelFile);
		}

		// The package-archive MIME type is what lets the system installer handle the intent.
		intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");
	}
}
