/*
 * Installs, registers and checks skin packages. Installed skins are found by scanning the skin
 * base directory for "skin"-prefixed folders that hold setting.xml. A skin is installed by moving
 * its cache directory into its skin directory: most files are decrypted when verify.xml reports
 * engine 6.1 or above, and everything is copied plainly otherwise. The loaded SkinInfo entries are
 * then stored as JSON in SkinInfoDao before the skin becomes current and the widgets are
 * refreshed. Permission to apply a skin is checked by decrypting setting.xml and the ms.t secret
 * into a temporary a.t file, comparing machine info, and asking the server when needed; a server
 * success writes a new ms.t into the skin directory. Install results use 900 for success and 901
 * for failure.
 */
package com.dradenix.skinshop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinInfoDao;
import com.dradenix.appwidget.skin.SkinLoader;
import com.dradenix.http.skinpay.SkinApplyValidRequest;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.SkinBaseFragment;
import com.dradenix.skinshop.entiy.DesCipher;
import com.dradenix.skinshop.entiy.SkinPathInfo;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinShareInfo;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SkinUtils {

	/** 正常的Org图标ID集合 */
	private static final int[] ORG3_ICON_IDS = { R.drawable.org3_nw0, R.drawable.org3_nw1,
			R.drawable.org3_nw2, R.drawable.org3_nw3, R.drawable.org3_nw4, R.drawable.org3_nw5,
			R.drawable.org3_nw6, R.drawable.org3_nw7, R.drawable.org3_nw8, R.drawable.org3_nw9 };

	/** Widget图标ID集合 */
	private static final int[] ORG4_WIDGET_ICON_IDS = { R.drawable.org4_widget_nw0,
			R.drawable.org4_widget_nw1, R.drawable.org4_widget_nw2, R.drawable.org4_widget_nw3,
			R.drawable.org4_widget_nw4, R.drawable.org4_widget_nw5, R.drawable.org4_widget_nw6,
			R.drawable.org4_widget_nw7, R.drawable.org4_widget_nw8, R.drawable.org4_widget_nw9 };

	/**
	 * A设计尺寸（宽，长）
	 */
	private final static int[] WIDTH_SET_A = { 240, 320, 480, 480, 0, 240, 0, 640, 540, 800, 720,
			720, 600 };
	private final static int[] HEIGHT_SET_A = { 130, 198, 324, 342, 0, 160, 0, 400, 337, 420, 400,
			400, 320 };
	private final static int[] ICON_SIZE_SET_A = { 73, 100, 150, 150, 0, 75, 0, 200, 169, 230, 230,
			230, 150 };

	/**
	 * B设计尺寸（宽，长）
	 */
	private final static int[] WIDTH_SET_B = { 240, 320, 480, 480, 0, 240, 0, 640, 540, 800, 720,
			720, 600 };
	private final static int[] HEIGHT_SET_B = { 125, 194, 321, 342, 0, 160, 0, 350, 337, 420, 400,
			400, 320 };
	private final static int[] ICON_SIZE_SET_B = { 60, 98, 150, 150, 0, 75, 0, 170, 150, 230, 230,
			230, 150 };

	/**
	 * C设计尺寸（宽，长）
	 */
	private final static int[] HEIGHT_SET_C = { 125, 190, 280, 300, 0, 160, 0, 350, 305, 475, 390,
			390, 320 };
	private final static int[] ICON_SIZE_SET_C = { 65, 100, 130, 150, 0, 80, 0, 170, 135, 200, 180,
			180, 150 };
	private final static int[] WIDTH_SET_C = { 240, 320, 480, 480, 0, 240, 0, 640, 540, 800, 720,
			720, 600 };

	/**
	 * D设计尺寸（宽，长）
	 */
	private final static int[] HEIGHT_SET_D = { 125, 194, 321, 342, 0, 160, 0, 350, 337, 400, 400,
			400, 320 };
	private final static int[] ICON_SIZE_SET_D = { 60, 98, 150, 150, 0, 75, 0, 170, 150, 200, 230,
			230, 150 };

	/**
	 * E设计尺寸（宽，长）
	 */
	private final static int[] HEIGHT_SET_E = { 125, 190, 280, 300, 0, 160, 0, 350, 305, 400, 390,
			390, 320 };
	private final static int[] ICON_SIZE_SET_E = { 65, 100, 130, 150, 0, 80, 0, 170, 135, 200, 180,
			180, 150 };

	public static boolean isSkinInstalled(String skinId) {
		List<String> skinDirs = listSkinIds();
		return containsSkinDir(skinId, skinDirs);
	}

	public static boolean containsSkinDir(final String skinId, List<String> skinDirs) {
		// The id gets the "skin" prefix to match folder names, so "12" matches "skin12"; the plain
		// "ORG" entry that listSkinIds adds never matches this way.
		return skinDirs.contains("skin" + skinId);
	}

	/**
	 * 列出已经安装的的所有皮肤目录
	 */
	public static List<String> listSkinIds() {
		List<String> skins = new ArrayList<String>();
		// "ORG" is added first with no folder check, so it always appears in the result, even when
		// the base directory is empty or missing.
		skins.add("ORG");
		addInstalledSkins(skins);
		return skins;
	}

	/**
	 * 列出已经安装好的皮肤目录名
	 * 
	 * @param skins
	 */
	private static void addInstalledSkins(List<String> skins) {
		// Any exception ends the scan silently, and the list keeps whatever entries were added
		// before it.
		try {
			Context context = AppContext.getContext();
			File baseDir = SkinFolders.getBaseDir(context);
			File[] files = baseDir.listFiles();
			// listFiles returns null when the base directory is missing or unreadable, leaving
			// only "ORG" in the list.
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file.isDirectory() && file.getName().startsWith("skin")) {
					// 存在配置文件，说明是已安装的皮肤
					File setting = new File(file, "setting.xml");
					// A skin folder without setting.xml is not counted as installed.
					if (setting.exists()) {
						skins.add(file.getName());
					}
				}
			}
		} catch (Exception e) {

		}

	}

	public static void deletePreviewFiles(Context c, String skinId) {
		// Removes the four cached preview PNGs for the given skin id from app-private storage;
		// deleteFile just returns false for files that do not exist.
		c.deleteFile(skinId + "n41_0.png");
		c.deleteFile(skinId + "n42_0.png");
		c.deleteFile(skinId + "n41_1.png");
		c.deleteFile(skinId + "n42_1.png");
	}

	public static void saveBitmapToFile(Context c, String fileName, Bitmap bitmap) {
		try {
			// Any earlier file of the same name is removed first, and failures here are ignored.
			c.deleteFile(fileName);
		} catch (Exception e) {

		}
		FileOutputStream outStrm = null;
		try {
			// The file is opened before the null check, so a null bitmap still leaves an empty
			// file behind.
			outStrm = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			if (bitmap != null) {
				// PNG is lossless, so the platform ignores the quality value 100.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStrm)) {
					outStrm.flush();
				}
			}
		} catch (Exception e) {

		} finally {
			// Closing happens in finally so the stream is released even when compress throws.
			try {
				if (outStrm != null) {
					outStrm.close();
				}
			} catch (IOException e) {

			}

		}
	}

	/**
	 * 安装皮肤包
	 * 
	 * @param context
	 * @param skinId
	 * @return 900:成功 901:失败
	 */
	public static int installSkinFiles(Context context, String skinId) {
		// The status starts as failure; only reaching the end of the try block turns it into 900.
		int skinInstallStatus = 901;
		try {
			File skinCacheDir = SkinFolders.getSkinCacheDir(context, skinId);
			File targetDir = SkinFolders.getSkinDir(context, skinId);
			// This clears the previews of the skin that is currently applied, not those of skinId.
			SkinUtils.deletePreviewFiles(context, SkinShopPref.getInstance().getCurrentSkinId());
			DesCipher gen = null;
			// ORG has no package files to move, so it goes straight to success.
			if (!skinId.equalsIgnoreCase("ORG")) {
				boolean isVersionNumTrue = false;
				// The engine version is read from verify.xml in the cache; without that file the
				// skin takes the plain-copy branch.
				if (new File(skinCacheDir, "verify.xml").exists() == true) {
					// When SkinInformation lacks SkinEngineVersion, parseSkinInfo uses 5, and
					// since 5 < 6.1 the plain copy runs; a value of "6.1" selects decryption.
					SkinSDInfo skinSDInfo = parseSkinInfo(skinId, true);
					isVersionNumTrue = (skinSDInfo != null && skinSDInfo
							.getSkinEnginVersion() >= 6.1f);
				}
				if (isVersionNumTrue) {
					gen = DesCipher.newInstance();
					for (File f : skinCacheDir.listFiles()) {
						// Names are lowercased and ".png" is removed before the checks below, so
						// "Bg.PNG" is written as "bg" and "Trans_Widget_Preview.png" still matches
						// the preview rule.
						String name = f.getName().toLowerCase();
						if (name.contains(".png")) {
							name = name.replace(".png", "");
						}

						File targetFile = new File(targetDir, name);
						// These metadata and preview files are copied unchanged; every other
						// top-level file is decrypted into the target directory.
						if (name.equals("skininfo.txt")
								|| name.equals("verify.xml")
								|| name.equals("preview.jpg")
								|| name.contains("trans_widget_preview")) {
							SkinShopUtils.copyFileByFile(f, targetFile);
						} else {
							gen.decryptFile(f, targetFile);
							Logger.debug("解析皮肤小铺",
									f.getAbsolutePath() + "----" + targetFile.getAbsolutePath());
						}
					}
				} else {
					// direct copy these skin resources.
					if (!com.dradenix.skinshop.util.SkinUtils.copyDirectory(skinCacheDir, targetDir)) {
						return 901;
					}
				}
			}
			skinInstallStatus = 900;
		} catch (Exception e) {
			skinInstallStatus = 901;
		} catch (OutOfMemoryError e) {
			System.gc();
			skinInstallStatus = 901;
		}
		return skinInstallStatus;
	}

	public static int installSkinPackage(Context context, String skinId) {
		// Simply passes through the 900/901 status from installSkinFiles.
		int skinInstallStatus = installSkinFiles(context, skinId);
		return skinInstallStatus;
	}

	public static void registerSkinInfos(Context context, String skinId) {
		// The original value, possibly prefixed with "skin", is used for the SkinInfoDao existence
		// check. The stripped id is used for loading and as the stored id. replace removes every
		// occurrence of "skin".
		String skinResolution = skinId;
		if (!TextUtils.isEmpty(skinId)) {
			if (skinId.contains("skin")) {
				skinId = skinId.replace("skin", "");
			}
		}
		SkinInfoDao skinResDb = SkinInfoDao.getInstance();

		// Registration happens only once per skin; an existing DAO entry skips loading entirely.
		if (!skinResDb.isSkinExists(skinResolution)) {
			SkinLoader loader = new SkinLoader();
			List<SkinInfo> skinInfoList = loader.loadSkinList(context, skinId);
			if ((skinInfoList == null) || skinInfoList.isEmpty()) {
				return;
			}

			// Each SkinInfo is stored as JSON, keyed by its resolution and skin type; a null or
			// empty list inserts nothing.
			for (SkinInfo skinInfo : skinInfoList) {
				Gson gs = new Gson();
				String infoJson = gs.toJson(skinInfo);
				skinResDb.insertSkin(skinInfo.resolution, skinInfo.skinType, infoJson, skinId);
			}

		}
	}

	public static int loadAndRegisterSkin(Context context, String skinReosu) {
		// This keeps the same two forms as registerSkinInfos: the prefixed value for the DAO check
		// and the stripped value for folders, loading and preferences.
		String skinResolution = skinReosu;
		int skinInstallStatus = 901;
		if (!TextUtils.isEmpty(skinReosu)) {
			if (skinReosu.contains("skin")) {
				skinReosu = skinReosu.replace("skin", "");
			}
		}
		SkinInfoDao skinResDb = SkinInfoDao.getInstance();

		// An already registered skin is just marked current and the widgets are refreshed, giving
		// 900 with no file work.
		if (!skinResDb.isSkinExists(skinResolution)) {
			File targetDir = SkinFolders.getSkinDir(context, skinReosu);
			// The skin is installed on demand when its directory is missing, unlistable or empty.
			// The install status is not read here; success depends on whether SkinLoader then
			// returns entries.
			if (targetDir == null || !targetDir.exists()
					|| (targetDir.list() == null || (targetDir.list().length == 0))) {
				// 现在直接在这进行安装动作
				installSkinFiles(context, skinReosu);
			}
			SkinLoader loader = new SkinLoader();
			List<SkinInfo> skinInfoList = loader.loadSkinList(context, skinReosu);
			if ((skinInfoList == null) || skinInfoList.isEmpty()) {
				skinInstallStatus = 901;
			} else {
				for (SkinInfo skinInfo : skinInfoList) {
					Gson gs = new Gson();
					String infoJson = gs.toJson(skinInfo);
					Logger.debug("数据解析", infoJson);
					skinResDb.insertSkin(skinInfo.resolution, skinInfo.skinType, infoJson, skinReosu);
				}
				// Only after every entry is inserted does the skin become current and the widgets
				// get updated.
				skinInstallStatus = 900;
				SkinShopPref.getInstance().setCurrentSkin(skinReosu);
				AppWidgetUpdater.getInstance().updateWidgets(context, new EWidgetSize[0]);
			}
		} else {
			SkinShopPref.getInstance().setCurrentSkin(skinReosu);
			AppWidgetUpdater.getInstance().updateWidgets(context, new EWidgetSize[0]);
			skinInstallStatus = 900;
		}
		return skinInstallStatus;
	}

	public static boolean isOrgSkin(SkinSDInfo skinInfo) {
		// A skin is the built-in one when its directory path name is exactly "ORG".
		return "ORG".equals(skinInfo.getDirPathName());
	}

	/** 解密并读取皮肤目录下的setting.xml */
	public static SkinPathInfo readSkinSetting(String dirPath, String skinId) {
		// setting.xml is decrypted into a temporary a.t file in the same skin directory and then
		// parsed. a.t is deleted in finally, so the plaintext is removed on both success and
		// failure.
		SkinPathInfo skin = null;

		File skinDir = SkinFolders.getSkinDir(AppContext.getContext(), skinId);
		DesCipher desCipher = DesCipher.newInstance();
		File afile = new File(skinDir, "a.t");
		FileInputStream inStr = null;
		try {
			desCipher.decryptFile(new File(skinDir, "setting.xml"), afile);
			inStr = new FileInputStream(afile);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inStr, "utf-8"); // setinput
			int event = xmlPullParser.getEventType(); // event
			// The object is created before the loop, so a file without SkinInformation gives an
			// instance with unset fields; any decrypt or parse exception gives null instead.
			skin = new SkinPathInfo();
			while (event != XmlPullParser.END_DOCUMENT) { // end

				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:

					if ("SkinInformation".equals(xmlPullParser.getName())) {
						// The attributes map as follows: Mac into name, SkinId into url,
						// SkinVersion into path, and SkinEngineVersion into density;
						// verifySkinAccess reads name, url and density.
						skin.name = xmlPullParser.getAttributeValue(null, "Mac");
						skin.url = xmlPullParser.getAttributeValue(null, "SkinId");
						skin.path = xmlPullParser.getAttributeValue(null, "SkinVersion");
						// A missing attribute makes parseFloat throw, which is caught here, so
						// density keeps its default and parsing continues.
						try {
							skin.density = Float.parseFloat(xmlPullParser.getAttributeValue(null,
									"SkinEngineVersion"));
						} catch (Exception e) {

						}

					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}

				event = xmlPullParser.next(); // next event

			}

		} catch (Exception e) {
			skin = null;
		} finally {
			try {
				if (null != inStr) {
					inStr.close();
				}
			} catch (Exception e) {

			}
			try {
				if (null != afile) {
					afile.delete();
				}
			} catch (Exception e) {

			}

		}
		return skin;
	}

	public static boolean isCurrentSkin(String skinId) {
		return SkinShopPref.getInstance().getCurrentSkinId().equals(skinId);
	}

	/**
	 * 用于判断应用皮肤时的访问权限
	 * 
	 * @param skinId
	 * @return 0:有权限 -1:校验失败或出错 2:服务器校验未通过 其他:服务器返回的状态
	 */
	public static int verifySkinAccess(String skinId, SkinSDInfo skinSDInfo) {
		// The result is 0 unless one of the checks below changes it.
		int status = 0;
		try {
			SkinPathInfo skinPathInfo = SkinUtils.readSkinSetting(skinId, skinSDInfo.getId());
			if (skinPathInfo != null) {
				// Without a SkinId, only skins with engine 6.2 or above are checked, so a skin at
				// 6.1 passes with 0. If this device has no machine info, the skin fails only when
				// its own Mac is also empty. Otherwise the two Macs must match, ignoring case.
				if (TextUtils.isEmpty(skinPathInfo.url)) {
					// 没有SkinId时，引擎版本6.2及以上的皮肤需要校验Mac
					if (skinPathInfo.density >= 6.2f) {
						if (TextUtils.isEmpty(SkinShopUtils.getMachineInfo())) {
							if (TextUtils.isEmpty(skinPathInfo.name)) {
								status = -1;
							}
						} else {
							if (skinPathInfo.name != null) {
								if (!skinPathInfo.name.toUpperCase().equals(
										SkinShopUtils.getMachineInfo().toUpperCase())) {
									status = -1;
								}
							} else {
								status = -1;
							}
						}
					}

				} else {
					// 密文缺失或其中的Mac与本机不一致时，向服务器查询
					SkinShareInfo skinShareInfo = SkinUtils.readSecretFile(skinId, skinSDInfo);
					if (null == skinShareInfo
							|| !"0".equals(skinShareInfo.downloadUrl)
							&& !TextUtils.isEmpty(skinShareInfo.title)
							&& !TextUtils.isEmpty(SkinShopUtils.getMachineInfo())
							&& !skinShareInfo.title.toUpperCase().equals(
									SkinShopUtils.getMachineInfo().toUpperCase())) {
						// A server result of 0 writes a fresh secret into the installed skin
						// directory. Any other code is returned as-is, except that it becomes 2
						// when no account is logged in.
						status = requestSkinStatus(skinSDInfo.getId());
						if (status == 0) {
							String skinDir = SkinFolders.getSkinDir(
									AppContext.getContext(), skinSDInfo.getId()).getAbsolutePath();
							SkinUtils.writeSecretFile(skinDir, skinSDInfo);
						} else {

							if (!SkinShopPref.getInstance().isAccountLogin()) {
								status = 2;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as one from a null skinSDInfo, reports -1.
			status = -1;
		}
		return status;
	}

	/**
	 * 向服务器查询皮肤的应用权限
	 * 
	 * @param skinId
	 * @return 服务器返回的状态 -1：返回结果无法解析 -99：联网失败
	 */
	public static int requestSkinStatus(String skinId) {

		// The string stays empty when the request or reading its body throws, and that case maps
		// to -99 below.
		String resultString = "";

		try {
			SkinApplyValidRequest request = new SkinApplyValidRequest(skinId);

			resultString = request.execute().body().string();

		} catch (Exception e) {

		}

		int result = -99;
		// A non-empty body that is not an integer gives -1; " 3 " becomes 3 after trimming.
		if (!TextUtils.isEmpty(resultString)) {
			result = -1;
			try {
				result = Integer.parseInt(resultString.trim());
			} catch (Exception e) {

			}
		}

		return result;
	}

	/** 把皮肤校验参数写到密文中 */
	public static void writeSecretFile(String dir, SkinSDInfo skinSDInfo) {
		// The XML is built in memory as skin/secret with attributes, written as plaintext to a.t,
		// and encrypted into ms.t. a.t is then deleted in finally.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		File temp = new File(dir + File.separator + "a.t");
		try {

			if (!temp.exists() && !temp.createNewFile()) {
			}

			serializer.setOutput(writer);
			serializer.startTag("", "skin");
			serializer.startTag("", "secret");
			serializer.attribute("", "mac", SkinShopUtils.getMachineInfo()); // 设置mac
			// The imei and snsid attributes are left out when unavailable, so readSecretFile may
			// see null for them.
			if (null != DeviceUtil.getImei()) {
				serializer.attribute("", "imei", DeviceUtil.getImei()); // imei
			}
			serializer.attribute("", "skinid", skinSDInfo.getId()); // skinid
			// A null payType or the literal "null" is written as an empty string.
			serializer.attribute("", "payType", trimOrEmpty(skinSDInfo.getPayType()));
			// The time is stored as epoch milliseconds at the moment of writing.
			serializer.attribute("", "time", System.currentTimeMillis() + "");
			String userId = SkinShopPref.getInstance().getAccountId();
			if (!TextUtils.isEmpty(userId)) {
				serializer.attribute("", "snsid", userId); // snsid
			}
			serializer.endTag("", "secret");
			serializer.endTag("", "skin");
			serializer.endDocument();
			SkinShopUtils.writeStringToFile(temp, writer.toString());
			DesCipher.newInstance().encryptFile(temp.getAbsolutePath(), dir + File.separator + "ms.t");
		} catch (Exception e) {

		} finally {
			try {
				temp.delete();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * 读取密文中保存的参数
	 * 
	 * @return null:解析失败
	 */
	public static SkinShareInfo readSecretFile(String dirPath, SkinSDInfo skinSDInfo) {
		SkinShareInfo skinShareInfo = null;
		// This reads ms.t from the cache directory, using the same decrypt-to-a.t, parse, then
		// delete pattern as readSkinSetting.
		File skinDir = SkinFolders.getSkinCacheDir(AppContext.getContext(), skinSDInfo.getId());
		DesCipher desCipher = DesCipher.newInstance();
		File afile = new File(skinDir, "a.t");
		FileInputStream inStr = null;
		try {
			desCipher.decryptFile(new File(skinDir, "ms.t"), afile);
			inStr = new FileInputStream(afile);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inStr, "utf-8"); // setinput
			int event = xmlPullParser.getEventType(); // event
			skinShareInfo = new SkinShareInfo();
			while (event != XmlPullParser.END_DOCUMENT) { // end

				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:

					if ("secret".equals(xmlPullParser.getName())) {
						// The attributes map into SkinShareInfo fields: mac into title, imei into
						// imageUrl, skinid into linkUrl, snsid into description, time into author,
						// and payType into downloadUrl; verifySkinAccess compares title and
						// downloadUrl.
						skinShareInfo.title = xmlPullParser.getAttributeValue(null, "mac");
						skinShareInfo.imageUrl = xmlPullParser.getAttributeValue(null, "imei");
						skinShareInfo.linkUrl = xmlPullParser.getAttributeValue(null, "skinid");
						skinShareInfo.description = xmlPullParser.getAttributeValue(null, "snsid");
						skinShareInfo.author = xmlPullParser.getAttributeValue(null, "time");
						skinShareInfo.downloadUrl = xmlPullParser.getAttributeValue(null, "payType");
						break;
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				event = xmlPullParser.next(); // next event
			}
		} catch (Exception e) {
			// Any failure, including a missing ms.t, returns null, which verifySkinAccess treats
			// as a reason to query the server.
			skinShareInfo = null;
		} finally {
			try {
				if (null != inStr) {
					inStr.close();
				}
			} catch (Exception e) {

			}
			try {
				if (null != afile) {
					afile.delete();
				}
			} catch (Exception e) {

			}

		}
		return skinShareInfo;
	}

	public static boolean writeSkinInfoFile(SkinSDInfo skin, String skinInfoPath) {

		// This writes seven lines in a fixed order: id, the no_value placeholder name, publish
		// time, size, the 4x1 path or "no_4x1img", the 4x2 path or "no_4x2img", and show type. A
		// null id, time, size or show type makes write throw, which gives false.
		boolean isWriteSuccess = false;
		BufferedWriter bufWriter = null;
		FileWriter writer = null;
		try {
			writer = new FileWriter(skinInfoPath);
			bufWriter = new BufferedWriter(writer);
			bufWriter.write(skin.getId()); // Id
			bufWriter.newLine();

			bufWriter.write(AppContext.getContext().getString(R.string.no_value)); // 做一个替代的名称
			bufWriter.newLine();

			bufWriter.write(skin.getPublishTime()); // PublishTime
			bufWriter.newLine();

			bufWriter.write(skin.getSkinSize()); // ResourceSize
			bufWriter.newLine();

			// no_4x1img
			if (null == skin.getSkinIcon4x1path()) {
				bufWriter.write("no_4x1img"); // skin4x1ImagePath
				bufWriter.newLine();
			} else {
				bufWriter.write(skin.getSkinIcon4x1path()); // skin4x1ImagePath
				bufWriter.newLine();
			}

			// no_4x2img
			if (null == skin.getSkinIcon4x2path()) {
				bufWriter.write("no_4x2img"); // skin4x2ImagePath
				bufWriter.newLine();
			} else {
				bufWriter.write(skin.getSkinIcon4x2path()); // skin4x2ImagePath
				bufWriter.newLine();
			}

			bufWriter.write(skin.getShowType()); // showType
			bufWriter.newLine();

			writer.flush();
			bufWriter.flush();
			// true is set only after every line is written and flushed.
			isWriteSuccess = true;

		} catch (Exception e) {
			isWriteSuccess = false;
		} finally {
			try {
				if (null != writer) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (null != bufWriter) {
					bufWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return isWriteSuccess;
	}

	public static SkinBaseFragment.SkinState getSkinState(SkinSDInfo skinSDInfo, List<String> installedSkins) {

		// States are checked in priority order: current skin, ORG, installed folder, downloading
		// flag 1, then paid. A paid skin has payType "1" and a non-zero price, and becomes
		// download if SkinTagStore holds its id, otherwise price. Anything else is free; payType
		// "1" with price 0 is free.
		String skinId = skinSDInfo.getId();

		return isCurrentSkin(skinId) ? SkinBaseFragment.SkinState.useing
				: isOrgSkin(skinSDInfo) ? SkinBaseFragment.SkinState.apply
						: containsSkinDir(skinId, installedSkins) ? SkinBaseFragment.SkinState.apply
								: skinSDInfo.getIsDownLoading() == 1 ? SkinBaseFragment.SkinState.downloading : "1"
										.equals(skinSDInfo.getPayType())
										&& skinSDInfo.getPrice() != 0 ? SkinTagStore.getInstance()
										.containsTag(skinSDInfo.getId()) ? SkinBaseFragment.SkinState.download
										: SkinBaseFragment.SkinState.price : SkinBaseFragment.SkinState.free;
	}

	private static String trimOrEmpty(String payType) {
		// A null payType or the literal "null" becomes "", and any other value is trimmed.
		payType = payType != null && !"null".equals(payType) ? payType.trim()
				: "";
		return payType;
	}

	/**
	 * @param resourceSize 以K为单位的大小
	 * @return 格式化后的大小
	 */
	public static String formatSkinSize(String resourceSize) {
		String tempSize;
		try {
			// 去掉"K"后按KB解析，解析失败时返回去掉"K"的字符串
			if (TextUtils.isEmpty(resourceSize)) {
				tempSize = "暂无";
			} else {
				// "2048K" becomes 2048, which is over 1024, so it formats as "2.00", loses one
				// trailing zero to "2.0" and yields "2.0M". "1536" gives "1.5M", "1024" gives
				// "1024KB", and "abcK" fails to parse and returns "abc".
				resourceSize = resourceSize.replace("K", "");
				int size = Integer.parseInt(resourceSize);
				if (size > 1024) {
					tempSize = new DecimalFormat("#.00").format(size / 1024.0);
					if (tempSize.endsWith("0")) {
						tempSize = tempSize.substring(0, tempSize.length() - 1);
					}
					tempSize = tempSize + "M";
				} else {
					tempSize = size + "KB";
				}
			}
		} catch (Exception e) {
			tempSize = resourceSize;
		}
		return tempSize;
	}

	public static SkinSDInfo parseSkinInfo(String skinId, boolean isCache) {
		// This never returns null: after an exception it returns the object as filled so far.
		// isCache chooses between the cache directory and the installed directory.
		SkinSDInfo skinSDInfo = new SkinSDInfo();
		FileInputStream inStr = null;
		try {
			File skinDir;
			if (isCache) {
				skinDir = SkinFolders.getSkinCacheDir(AppContext.getContext(), skinId);
			} else {
				skinDir = SkinFolders.getSkinDir(AppContext.getContext(), skinId);
			}

			File verifyFile = new File(skinDir, "verify.xml");
			// When verify.xml is absent, the plain setting.xml is parsed instead.
			if (!verifyFile.exists()) {
				verifyFile = new File(skinDir, "setting.xml");
			}
			inStr = new FileInputStream(verifyFile);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(inStr, "utf-8");
			int event = xmlPullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if ("SkinInformation".equals(xmlPullParser.getName())) {
						String name = xmlPullParser.getAttributeValue(null, "Name");
						String author = xmlPullParser.getAttributeValue(null, "Author");
						String description = xmlPullParser.getAttributeValue(null, "Description");
						String dirPath = xmlPullParser.getAttributeValue(null, "DirectoryName");
						String skinversion = xmlPullParser.getAttributeValue(null, "SkinVersion");
						String skinEnginVersionStr = xmlPullParser.getAttributeValue(null,
								"SkinEngineVersion");
						String skinShowTypeStr = xmlPullParser.getAttributeValue(null,
								"SkinShowType");

						// The defaults 2 and 5 apply only when the version attributes are absent;
						// a malformed number throws before any setter runs.
						float skinVersionNum = 2f;
						float skinEnginVersionNum = 5f;
						if (skinversion != null) {
							skinVersionNum = Float.parseFloat(skinversion);
						}
						if (skinEnginVersionStr != null) {
							skinEnginVersionNum = Float.parseFloat(skinEnginVersionStr);
						}
						skinSDInfo.setName(name);
						skinSDInfo.setAuthor(author);
						skinSDInfo.setDescription(description);
						skinSDInfo.setDirectory(dirPath);
						skinSDInfo.setSkinVerson(skinVersionNum);
						skinSDInfo.setSkinEnginVersion(skinEnginVersionNum);
						if (skinShowTypeStr != null) {
							skinSDInfo.setShowType(skinShowTypeStr);
						}
						break;
					}
					break;

				case XmlPullParser.END_TAG:

					if ("SkinInformation".equals(xmlPullParser.getName())) {

						break;
					}

					break;
				}
				event = xmlPullParser.next();
			}
			// The stream is closed here and again in finally; closing a FileInputStream twice is
			// allowed.
			if (null != inStr) {
				inStr.close();
			}

		} catch (Exception e) {
			return skinSDInfo;
		} finally {
			try {
				if (null != inStr) {
					inStr.close();
				}
			} catch (IOException e) {

			}
		}

		return skinSDInfo;
	}

	private static boolean copyDirectory(File sourceFolder, File taragetFolder) {

		FileInputStream inPutStrm = null;
		FileOutputStream outPutStrm = null;

		try {
			// mkdirs creates the whole missing target path, including parent directories.
			if (!taragetFolder.exists()) {
				taragetFolder.mkdirs();
			}

			File[] files = sourceFolder.listFiles();

			for (File f : files) {
				if (!f.isDirectory()) {
					// Files are renamed as in installSkinFiles (lowercased, ".png" removed), while
					// a subdirectory is copied by a recursive call under its unchanged name.
					String name = f.getName().toLowerCase();
					if (name.contains(".png")) {
						name = name.replace(".png", "");
					}
					File targetFile = new File(taragetFolder, name);
					inPutStrm = new FileInputStream(f);
					outPutStrm = new FileOutputStream(targetFile);
					// Each file is copied in 5120-byte chunks until read returns -1.
					byte[] buffer = new byte[5120];
					int len;
					while (-1 != (len = inPutStrm.read(buffer))) {
						outPutStrm.write(buffer, 0, len);
					}
					outPutStrm.flush();

					// Each file's streams are closed before the next file starts; the finally
					// block closes the last pair if a copy throws partway through.
					if (null != inPutStrm) {
						inPutStrm.close();
					}
					if (null != outPutStrm) {
						outPutStrm.close();
					}

				} else {
					copyDirectory(f, new File(taragetFolder, f.getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception at this level, including the one from a null listFiles result when the
			// source is missing, returns false.
			return false;
		} finally {
			if (outPutStrm != null) {
				try {
					outPutStrm.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (inPutStrm != null) {
				try {
					inPutStrm.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}
}
