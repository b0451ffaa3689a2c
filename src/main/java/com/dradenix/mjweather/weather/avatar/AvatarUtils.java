/*
 * Builds avatar images on disk and reports their state, using the avatar settings kept in
 * DefaultPrefer. composeAvatar reads a CSV config with parseConfigs and cuts each listed region
 * out of a source sheet with BitmapRegionDecoder. It saves each piece with saveBitmap and then
 * writes a scaled default image. Every file lives under baseDir + "avatar" + name.
 * isAvatarMissing, isAvatarAvailable and isVoiceReady check that those files exist before use, and
 * resetAvatarPrefs returns the settings to the built-in "xmm" avatar.
 */
package com.dradenix.mjweather.weather.avatar;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.SparseArray;

import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AvatarUtils {
	private static final String TAG = AvatarUtils.class.getSimpleName();

	public static final String baseDir = StoragePaths.getAvatarDir();
	/**
	 * Target on-screen height in pixels, used by createDefaultAvatar as the height to scale the
	 * default image to.
	 */
	private static final float avatarHeight = DeviceUtil.getDimension(R.dimen.avatar_height);

	public static final Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public static final Object lock = new Object();

	/**
	 * Maps a sheet index to a bundled drawable, used only for avatar id 2. Keys 12 and 14 to 18
	 * have no entry.
	 */
	private static final SparseArray<Integer> drawableIds;
	static {
		drawableIds = new SparseArray<Integer>();
		drawableIds.put(1, R.drawable.xmm_1);
		drawableIds.put(2, R.drawable.xmm_2);
		drawableIds.put(3, R.drawable.xmm_3);
		drawableIds.put(4, R.drawable.xmm_4);
		drawableIds.put(5, R.drawable.xmm_5);
		drawableIds.put(6, R.drawable.xmm_6);
		drawableIds.put(7, R.drawable.xmm_7);
		drawableIds.put(8, R.drawable.xmm_8);
		drawableIds.put(9, R.drawable.xmm_9);
		drawableIds.put(10, R.drawable.xmm_10);
		drawableIds.put(11, R.drawable.xmm_11);
		drawableIds.put(13, R.drawable.xmm_13);
		drawableIds.put(19, R.drawable.xmm_19);
	}

	/**
	 * For name "xmm" this gives baseDir + "avatarxmm/avatar_xmm.csv", inside the same folder that
	 * composeAvatar writes into.
	 */
	public static String getConfigPath(String name) {
		StringBuilder configPath = new StringBuilder(baseDir);
		configPath.append("avatar").append(name).append(File.separator);
		configPath.append("avatar_").append(name).append(".csv");
		return configPath.toString();
	}

	public static String getCurrentConfigPath() {
		return getConfigPath(getCurrentAvatarName());
	}

	public static boolean prepareAvatar(String configPath) {
		return composeAvatar(configPath, getCurrentAvatarName(), getCurrentAvatarType(), null);
	}

	public static String getCurrentAvatarName() {
		return new DefaultPrefer().getAvatarName();
	}

	public static int getCurrentAvatarType() {
		return new DefaultPrefer().getAvatarId();
	}

	public static int getSavedAvatarId() {
		return new DefaultPrefer().getForceAvatarId();
	}

	public static void setAvatarFlag(boolean flag) {
		new DefaultPrefer().setReplaceAvatarLast(flag);
	}

	public static void saveAvatarType(int avatarId) {
		new DefaultPrefer().setForceAvatarId(avatarId);
	}

	/**
	 * Returns true only if every region was cut and saved and the default image was written.
	 * Directory failures, exceptions and OutOfMemoryError all give false. Progress goes to the
	 * optional callback.
	 */
	public static boolean composeAvatar(String configPath, String name, int avatarID, ProgressCallback callback) {
		boolean isCompose = true;
		InputStream bmpIs = null;
		BitmapRegionDecoder decoder = null;
		try {
			File mkfile = new File(baseDir);
			if (!mkfile.exists() && !mkfile.mkdirs()) {
				isCompose = false;
				Logger.warn(TAG, "File mkdirs failed");
			} else {
				mkfile = new File(baseDir + "avatar" + name + File.separator);
				if (!mkfile.exists() && !mkfile.mkdirs()) {
					isCompose = false;
					Logger.warn(TAG, "File mkdirs failed");
				} else {
					// For id 2 the config is copied from a bundled raw resource to configPath
					// first, so parseConfigs below reads it from disk like any other avatar.
					if (avatarID == 2) {// 组合默认形象小萌
						isCompose = FileUtils.saveRawResourceToFile(R.raw.avatar_xmm, configPath);
					}
					if (isCompose) {
						Bitmap srcBmp = null;
						List<AvatarItem> avatarConfigDatas = parseConfigs(configPath);
						// 按index从小到达排序
						Collections.sort(avatarConfigDatas, new Comparator<Object>() {
							@Override
							public int compare(Object object1, Object object2) {
								return compareByIndex((AvatarItem) object1, (AvatarItem) object2);
							}

							public int compareByIndex(AvatarItem d1, AvatarItem d2) {
								return d1.index - d2.index;
							}
						});
						int avatarCount = avatarConfigDatas.size();
						Options options = new Options();
						for (int i = 0; i < avatarCount; i++) {
							if (i == 0
									|| avatarConfigDatas.get(i).index != avatarConfigDatas.get(i - 1).index) {
								// The previous sheet's decoder and stream are released before the
								// next sheet is opened.
								if (decoder != null && !decoder.isRecycled()) {
									decoder.recycle();
									closeQuietly(bmpIs);
								}
								if (avatarID == 2) {
									Logger.info(TAG, "avatarID == 2 (XMM)");
									// If the index has no entry in drawableIds, get returns null,
									// and unboxing it to the resource id throws. The catch below
									// then makes the result false.
									bmpIs = MJApplication.sContext.getResources().openRawResource(
											drawableIds.get(avatarConfigDatas.get(i).index));
								} else {
									// Sheets for other avatars are files such as "xmm_3.png" in
									// the avatar folder, one per index.
									String avatarPath = baseDir + "avatar" + name + File.separator + name + "_"
											+ avatarConfigDatas.get(i).index + ".png";
									bmpIs = new FileInputStream(avatarPath);
								}
								decoder = BitmapRegionDecoder.newInstance(bmpIs, true);
							}
							if (decoder != null && !decoder.isRecycled()) {
								Rect rect = new Rect(avatarConfigDatas.get(i).srcPoint.x,
										avatarConfigDatas.get(i).srcPoint.y,
										avatarConfigDatas.get(i).srcPoint.x + avatarConfigDatas.get(i).width,
										avatarConfigDatas.get(i).srcPoint.y + avatarConfigDatas.get(i).height);
								srcBmp = decoder.decodeRegion(rect, options);
								// One unsaved region stops the whole build, so a partly written
								// avatar reports failure.
								if (srcBmp == null || srcBmp.isRecycled()
										|| !saveBitmap(srcBmp, avatarConfigDatas.get(i).fileName, name)) {
									isCompose = false;
									break;
								}
								BitmapUtil.recycleBitmap(srcBmp);
							} else {
								Logger.error(TAG, "srcBmp == null");
							}
							if (callback != null)
								callback.onProgress(i / (double) avatarCount);
						}
						if (decoder != null && !decoder.isRecycled()) {
							decoder.recycle();
							closeQuietly(bmpIs);
						}
					}
					if (isCompose) {
						isCompose = createDefaultAvatar(name, avatarID);
					}
				}
			}
		} catch (Exception e) {
			Logger.exception(TAG, e);
			isCompose = false;
		} catch (OutOfMemoryError e) {
			Logger.exception(TAG, e);
			System.gc();
			isCompose = false;
		} finally {
			if (decoder != null && !decoder.isRecycled()) {
				decoder.recycle();
			}
			closeQuietly(bmpIs);
		}
		return isCompose;
	}

	/**
	 * Each line must hold fileName, destX, destY, index, srcX, width and height, in that order.
	 * For example, "a.png,10,20,3,40,50,60" gives dest (10,20), index 3, source (40,0) and size
	 * 50x60. srcY is always 0. A missing file gives an empty list. A malformed line throws, and
	 * the items parsed before it are returned.
	 */
	public static List<AvatarItem> parseConfigs(String configPath) {
		File configFile = new File(configPath);
		List<AvatarItem> avatarConfigDatas = new ArrayList<AvatarItem>();
		if (configFile.exists()) {
			InputStream is = null;
			BufferedReader br = null;
			try {
				is = new FileInputStream(configFile);
				if (is != null) {
					String line = null;
					InputStreamReader isr = new InputStreamReader(is, Charset.forName("UTF-8"));
					br = new BufferedReader(isr);
					while ((line = br.readLine()) != null) {
						AvatarItem avatar = new AvatarItem();
						String[] entities = line.split(",");
						avatar.fileName = entities[0];
						avatar.destPoint.x = Integer.parseInt(entities[1].trim());
						avatar.destPoint.y = Integer.parseInt(entities[2].trim());
						avatar.index = Integer.parseInt(entities[3].trim());
						avatar.srcPoint.x = Integer.parseInt(entities[4].trim());
						avatar.srcPoint.y = 0;
						avatar.width = Integer.parseInt(entities[5].trim());
						avatar.height = Integer.parseInt(entities[6].trim());
						avatarConfigDatas.add(avatar);
					}
				}
			} catch (Exception e) {
				Logger.exception(TAG, e);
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
		return avatarConfigDatas;
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				Logger.exception(TAG, e);
			}
		}
	}

	/**
	 * Scales avatarDefault_<id>.png so its height equals avatarHeight and saves it as name +
	 * "_default.png". With avatarHeight 300, a 400x600 image gets factor 0.5 and becomes 200x300.
	 * Returns false if the source is missing or cannot be decoded.
	 */
	private static boolean createDefaultAvatar(String name, int avatarID) {
		boolean createSuc = false;
		try {
			Bitmap srcBmp = BitmapFactory.decodeFile(baseDir + "avatar" + name + File.separator + "avatarDefault_"
					+ avatarID + ".png");
			if (srcBmp != null) {
				float factor = avatarHeight / srcBmp.getHeight();
				int bmpWidth = srcBmp.getWidth();
				int bmpHeight = srcBmp.getHeight();
				Matrix matrix = new Matrix();
				matrix.setScale(factor, factor);
				// The source is first redrawn into an ARGB_8888 bitmap, so the scaled copy is
				// built from that config.
				Bitmap tempBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, bitmapConfig);
				Canvas canvas = new Canvas(tempBmp);
				canvas.drawBitmap(srcBmp, 0, 0, null);
				Bitmap defaultBmp = Bitmap.createBitmap(tempBmp, 0, 0, tempBmp.getWidth(), tempBmp.getHeight(), matrix,
						true);
				createSuc = saveBitmap(defaultBmp, name + "_default.png", name);
				BitmapUtil.recycleBitmap(tempBmp);
				BitmapUtil.recycleBitmap(srcBmp);
				BitmapUtil.recycleBitmap(defaultBmp);
			}
		} catch (Exception e) {
			Logger.exception(TAG, e);
		} catch (OutOfMemoryError oom) {
			Logger.exception(TAG, oom);
			System.gc();
		}
		return createSuc;
	}

	/**
	 * Writes the bitmap as a PNG at quality 100 into the avatar folder and returns the result of
	 * compress. If the folder cannot be made, this is only logged, and opening the stream then
	 * fails and returns false.
	 */
	public static boolean saveBitmap(Bitmap bmp, String file, String name) {
		File mkfile = new File(baseDir + "avatar" + name + File.separator);
		boolean saveSuc = false;
		if (!mkfile.exists() && !mkfile.mkdirs()) {
			Logger.error(TAG, "File mkdirs failed");
		}
		FileOutputStream avatarOutputStream = null;
		try {
			avatarOutputStream = new FileOutputStream(mkfile.getPath() + File.separator + file);
			boolean compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, avatarOutputStream);
			avatarOutputStream.flush();
			saveSuc = compressed;
		} catch (Exception e) {
			Logger.exception(TAG, e);
		} finally {
			if (avatarOutputStream != null) {
				try {
					avatarOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return saveSuc;
	}

	public interface ProgressCallback {
		public void onProgress(double percent);
	}

	public static boolean isCurrentAvatarMissing() {
		return isAvatarMissing(getCurrentAvatarType(), getCurrentAvatarName());
	}

	/**
	 * Reports missing when baseDir or avatarDefault_<id>.png is absent, or when any file listed in
	 * the config is absent or has no readable size. inJustDecodeBounds reads only image headers,
	 * so no pixels are loaded. A config with no rows is not treated as missing.
	 */
	public static boolean isAvatarMissing(int avatarId, String avatarName) {
		boolean ret = false;
		StringBuilder filePath = new StringBuilder(baseDir);
		filePath.append("avatar").append(avatarName).append(File.separator);
		filePath.append("avatarDefault_").append(avatarId).append(".png");
		if (!FileUtils.fileExists(baseDir) || !FileUtils.fileExists(filePath.toString())) {
			ret = true;
		} else {
			try {
				List<AvatarItem> avatarConfigDatas = parseConfigs(getConfigPath(avatarName));

				if (avatarConfigDatas != null) {
					int avatarCount = avatarConfigDatas.size();
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					for (int i = 0; i < avatarCount; i++) {
						AvatarItem avatar = avatarConfigDatas.get(i);
						String item = baseDir + "avatar" + avatarName + File.separator + avatar.fileName;
						if (!new File(item).exists()) {
							ret = true;
							Logger.warn(TAG, "isAvatarFileNotExisted file not exists:" + item);
							break;
						}
						BitmapFactory.decodeFile(item, opts);
						if (opts.mCancel || opts.outHeight <= 0 || opts.outWidth <= 0) {
							ret = true;
							Logger.warn(TAG, "isAvatarFileNotExisted bitmap decode failed:" + item);
							break;
						}
					}
				} else {
					Logger.warn(TAG, "isAvatarFileNotExisted avatarConfigDatas null");
					ret = true;
				}
			} catch (Exception e) {
				Logger.exception(TAG, e);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * True only for avatar type 0 combined with an id other than 2, the built-in avatar.
	 */
	public static boolean isRemoteAvatar(int avatarType, int avatarId) {
		return avatarId != 2 && avatarType == 0;
	}

	/**
	 * Needs voice.zip, plus more files in the folder than the zip and, if present,
	 * voice_trail.mp3. With both of those, at least three entries are required. With only the zip,
	 * at least two are required.
	 */
	public static boolean isVoiceReady(int avatarId) {
		boolean ready = true;
		String mBase = new VoicePathHelper().getAvatarDir(avatarId);
		File v = new File(mBase + "voice.zip");
		File vt = new File(mBase + "voice_trail.mp3");

		if (!v.exists()) {
			ready = false;
		} else {
			File baseDir = new File(mBase);
			boolean isVt = vt.exists();
			String[] filenames = baseDir.list();
			if (isVt) {
				if (filenames.length <= 2) {
					ready = false;
				}
			} else {
				if (filenames.length <= 1) {
					ready = false;
				}
			}
		}
		return ready;
	}

	/**
	 * Id 2 ships with the app, so it is available without any files. Other ids need baseDir and
	 * their CSV config to exist; the image files are not checked here.
	 */
	public static boolean isAvatarAvailable(int avatarId, String avatarName) {
		if (avatarId == 2)
			return true;

		if (!FileUtils.fileExists(baseDir) || !FileUtils.fileExists(getConfigPath(avatarName))) {
			return false;
		}

		return true;
	}

	/**
	 * Points every avatar setting back to the built-in "xmm" avatar with id 2. It sets the force
	 * id to -1 and clears the stored ad show time.
	 */
	public static void resetAvatarPrefs() {
		DefaultPrefer defaultPrefer = new DefaultPrefer();
		defaultPrefer.setAvatarName("xmm");
		defaultPrefer.setAvatarId(2, true);
		defaultPrefer.setForceAvatarId(-1);
		defaultPrefer.putInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);
		defaultPrefer.putString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, "");
	}
}
