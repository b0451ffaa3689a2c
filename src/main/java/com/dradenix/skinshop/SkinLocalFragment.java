/*
 * Lists the skins on the device, with the built-in "ORG" default first and then every skin
 * directory whose cache folder holds a setting.xml. Before listing, scanInstalledSkins syncs the
 * comma-joined list of skin APK packages kept in preferences with the package manager. Newly found
 * packages get a download-count request and a media scan, and packages no longer installed get
 * their skin folders deleted. The header banner shows the purchased-skin count only when the user
 * is logged in, online and has a nonzero count. Bus events reload the list after a download or
 * delete, and only refresh button states after an apply.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.http.cdn.ApkDownloadCountRequest;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.tool.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;

public class SkinLocalFragment extends SkinBaseFragment {
	private static final String TAG = SkinLocalFragment.class.getSimpleName();
	public static int selectedIndex = 999;
	private PackageManager packageManager;
	private List<String> skinDirNames;
	private TextView yetBuyNumberView;
	private View bannerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fromWhere = TAG;
		// Local skins come in one batch, so paging is marked finished before the base view is
		// created.
		noMoreData = true;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void reload() {
		super.reload();
	}

	@Override
	protected List<SkinSDInfo> loadSkins() {
		return loadLocalSkins();
	}

	@Override
	protected View createHeaderView() {
		bannerView = View.inflate(getActivity(), R.layout.skin_local_banner, null);
		yetBuyNumberView = (TextView) bannerView.findViewById(R.id.skin_yet_buy_number);

		RelativeLayout yetBuyLayout = (RelativeLayout) bannerView.findViewById(R.id.layout_yet_buy_banner);

		yetBuyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SkinShopUtils.isNotFastClick()) {
					Intent intent = new Intent(getActivity(), SkinYetBuyActivity.class);
					intent.putExtra("name", getString(R.string.skin_yet_buy_list));
					getActivity().startActivity(intent);
				}
			}
		});
		onRetry();

		updateYetBuyBanner();
		return bannerView;
	}


	/**
	 * Can run before createHeaderView, from onResume or a bus event, so both views are
	 * null-checked. It does nothing while the fragment is not added.
	 */
	public void updateYetBuyBanner() {
		if (isAdded()) {
			if (skinPref.getBuyNumber() != 0 && skinPref.isAccountLogin()) {//是登录状态并且有数据再显示出来
				if (DeviceUtil.isConnected()) {
					if (yetBuyNumberView != null) {
						yetBuyNumberView.setText(skinPref.getBuyNumber() + "");
					}
					if (bannerView != null) {
						bannerView.setVisibility(View.VISIBLE);
					}

				} else {
					if (bannerView != null) {
						bannerView.setVisibility(View.GONE);
					}

				}
			} else {
				if (bannerView != null) {
					bannerView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void skinYetBuyEvent(String name) {
		if (BusEvent.SKIN_YET_BUY_EVENT.name().equals(name)) {
			updateYetBuyBanner();
		}

	}

	public void clearAndReload() {
		// Empties the inherited list first, so the reload rebuilds it rather than keeping stale
		// entries.
		skins.clear();
		reload();
	}

	@Override
	protected void updateSkinButton(View convertView, SkinSDInfo data) {
		Button btn = (Button) convertView.findViewById(R.id.skin_discovery_skin_button);
		btn.setTag(data);
		// The list argument is null, which getSkinState below never reads.
		if (getSkinState(data, null) == SkinState.useing) {
			btn.setText(R.string.skin_is_using);
			btn.setClickable(false);
			btn.setBackgroundResource(R.drawable.common_btn_gray);
			// Remembers the button of the skin in use, so the base fragment can refer to it.
			usingButton = btn;//正在用的皮肤  初始化
		} else {
			btn.setText(R.string.apply_btn);
			btn.setClickable(true);
			btn.setBackgroundResource(R.drawable.common_btn_blue_selector);
		}

	}

	@Override
	protected SkinState getSkinState(SkinSDInfo data, List<String> skinSDCardList) {
		SkinState state = SkinState.apply;
		// "ORG" is compared as is. Other names have every "skin" removed before the current-skin
		// check, so "skin123" is checked as "123". A name without "skin" is always apply.
		if ("ORG".equals(data.getDirPathName())) {//本地的
			if (SkinUtils.isCurrentSkin(data.getDirPathName())) {
				state = SkinState.useing;
			} else {
				state = SkinState.apply;
			}
		} else {
			String dirPathName = data.getDirPathName();
			if (dirPathName.contains("skin")) {
				dirPathName = dirPathName.replace("skin", "");
				if (SkinUtils.isCurrentSkin(dirPathName)) {
					state = SkinState.useing;
				} else {
					state = SkinState.apply;
				}
			} else {
				state = SkinState.apply;
			}
		}
		return state;
	}

	private ArrayList<SkinSDInfo> loadLocalSkins() {
		// This call also runs the installed-package sync, so every load may start network requests
		// and delete folders.
		loadSkinDirNames();
		ArrayList<SkinSDInfo> dataInfoList = new ArrayList<SkinSDInfo>();
		SkinSDInfo skinSDInfo = null;
		// The walk runs backwards, so "ORG", which loadSkinDirNames puts last, is the first entry
		// and gets the fixed default values in its branch.
		for (int i = skinDirNames.size() - 1; i >= 0; i--) {
			try {
				String dirPathName = skinDirNames.get(i);
				skinSDInfo = new SkinSDInfo();
				SkinSDInfo skinSDInfoFile = new SkinSDInfo();
				if (i == skinDirNames.size() - 1) {//回复最初的皮肤
					skinSDInfo.setName(getActivity().getResources().getString(R.string.skin_default));
					skinSDInfo.setAuthor(getActivity().getResources().getString(R.string.app_name));
					skinSDInfo.setSkinDetailInfo(getActivity().getResources().getString(R.string.skin_default));
					skinSDInfo.setSkinEnginVersion(3f);
					skinSDInfo.setDirPathName("ORG");
					skinSDInfo.setShowType("4X1,4X2,5X1,5X2");
					skinSDInfo.setSkinIconWidth("140");
					skinSDInfo.setSkinIconHeight("140");
				} else {
					String skinId = "";

					// A directory name without "skin" leaves skinId empty, so the cache folder is
					// looked up with an empty id.
					if (dirPathName.contains("skin")) {
						skinId = dirPathName.replace("skin", "");
					}
					File skinFolder = SkinFolders.getSkinCacheDir(getActivity(), skinId);
					File settingXML = new File(skinFolder, "setting.xml");
					if (settingXML.exists()) {
						File skinLogo = new File(skinFolder, "logo.jpg");
						final String imgFlag;
						// logo.jpg is preferred. Otherwise the preview.jpg path is used even if
						// that file does not exist; the existence check below then falls back to
						// 140x140.
						if (skinLogo.exists()) {
							imgFlag = skinLogo.getAbsolutePath();
						} else {
							imgFlag = skinFolder.getAbsolutePath() + "/preview.jpg";
						}
						skinSDInfo.setImageUrl(imgFlag);
						skinSDInfo.setDirPathName(dirPathName);

						// setting.xml is known to exist at this point, so parseSkinConfig has a file
						// to open. A parse error still drops the entry through the catch below.
						SkinSDInfo skinSDInfoConfig = parseSkinConfig(skinId);
						// Fills skinSDInfoFile from skininfo.txt. Show type, size, publish time
						// and the fallback id come from that file, while name, author, description
						// and engine version come from the XML config.
						SkinXmlParser.getInstance().loadSkinInfoFile(skinSDInfoFile, skinFolder.getAbsolutePath(), "skininfo.txt");//获取本地文件的信息
						skinSDInfo.setSkinEnginVersion(skinSDInfoConfig.getSkinEnginVersion());
						if (new File(imgFlag).exists()) {//解析图片宽高
							BitmapFactory.Options options = new BitmapFactory.Options();
							// inJustDecodeBounds reads only the image dimensions into options,
							// without decoding pixels.
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(imgFlag, options);
							skinSDInfo.setSkinIconWidth(options.outWidth + "");
							skinSDInfo.setSkinIconHeight(options.outHeight + "");
						} else {
							skinSDInfo.setSkinIconWidth("140");
							skinSDInfo.setSkinIconHeight("140");
						}
						skinSDInfo.setName(skinSDInfoConfig.getName());
						skinSDInfo.setAuthor(skinSDInfoConfig.getAuthor());
						skinSDInfo.setSkinDetailInfo(skinSDInfoConfig.getDescription());//description
						skinSDInfo.setShowType(skinSDInfoFile.getShowType());
						skinSDInfo.setSkinSize(skinSDInfoFile.getSkinSize());
						skinSDInfo.setPublishTime(skinSDInfoFile.getPublishTime());
						// The config's SkinId wins. The skininfo.txt id is used only when the
						// config id is null or empty.
						if (SkinShopUtils.isNotNullOrEmpty(skinSDInfoConfig.getId())) {
							skinSDInfo.setId(skinSDInfoConfig.getId());
						} else {
							skinSDInfo.setId(skinSDInfoFile.getId());
						}
					} else {
						continue;
					}
				}
				dataInfoList.add(skinSDInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return dataInfoList;
	}

	/**
	 * 解析皮肤目录中的 verify.xml（不存在时用 setting.xml）
	 */
	public SkinSDInfo parseSkinConfig(String skinId) throws Exception {
		// Reads verify.xml if it exists, and otherwise setting.xml. If neither exists,
		// FileInputStream throws FileNotFoundException to the caller.
		SkinSDInfo skinSDInfo = new SkinSDInfo();
		File file = null;
		File skinFolder = SkinFolders.getSkinCacheDir(getActivity(), skinId);
		file = new File(skinFolder, "verify.xml");
		if (!file.exists()) {
			file = new File(skinFolder, "setting.xml");
		}
		FileInputStream inputStream = new FileInputStream(file);
		try {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int eventType = parser.getEventType();
		// Only SkinInformation start tags are read. If several appear, each overwrites the fields,
		// so the last one wins.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String nodeTag = parser.getName();
					if ("SkinInformation".equals(nodeTag)) {
						String skinName = parser.getAttributeValue(null, "Name");
						String skinAuthor = parser.getAttributeValue(null, "Author");
						String skinDescription = parser.getAttributeValue(null, "Description");
						String directory = parser.getAttributeValue(null, "DirectoryName");
						String id = parser.getAttributeValue(null, "SkinId");
						String skinVersion = parser.getAttributeValue(null, "SkinVersion");
						String engineVersion = parser.getAttributeValue(null, "SkinEngineVersion");
						String showType = parser.getAttributeValue(null, "SkinShowType");
						// These defaults are kept when SkinVersion or SkinEngineVersion is absent.
						// A present but non-numeric value makes parseFloat throw out of the
						// method.
						float skinVersionInt = 2;
						float engineVersionInt = 5;
						if (skinVersion != null) {
							skinVersionInt = Float.parseFloat(skinVersion);
						}
						if (engineVersion != null) {
							engineVersionInt = Float.parseFloat(engineVersion);
						}
						skinSDInfo.setName(skinName);
						skinSDInfo.setId(id);
						skinSDInfo.setAuthor(skinAuthor);
						skinSDInfo.setDescription(skinDescription);
						skinSDInfo.setDirectory(directory);
						skinSDInfo.setSkinVerson(skinVersionInt);
						skinSDInfo.setSkinEnginVersion(engineVersionInt);
						if (showType != null) {
							skinSDInfo.setShowType(showType);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = parser.next();
		}
		} finally {
			// The stream is closed in finally, so a parse exception does not leave the file open.
			inputStream.close();
		}
		return skinSDInfo;
	}

	/**
	 * 加载皮肤文件名
	 */
	private void loadSkinDirNames() {
		scanInstalledSkins(); //更新已安装皮肤列表
		skinDirNames = SkinUtils.listSkinIds(); //取得皮肤目录名
		// Removing and then appending leaves "ORG" at the end, which the reverse walk in
		// loadLocalSkins turns into the first entry.
		skinDirNames.remove("ORG");//删除名称为"ORG"的皮肤项
		skinDirNames.add("ORG"); //添加"ORG"到末尾，便于前面倒序为第一个皮肤
	}

	/**
	 * 根据已安装的皮肤包更新已安装皮肤列表
	 */
	private void scanInstalledSkins() {
		try {
			// preferedApkSkins holds the package names recorded so far. installedApkSkins collects
			// the matching packages that are installed now.
			List<String> preferedApkSkins = splitSkinIds(skinPref.getApks());
			List<String> installedApkSkins = new ArrayList<String>(); //已安装的Apk皮肤才有用
			List<String> skinDirNamesTemp = SkinUtils.listSkinIds(); //取得皮肤目录名
			PackageInfo packageInfo = null;
			if (packageManager == null) {
				packageManager = getActivity().getPackageManager();
			}
			List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
			for (int i = 0; i < installedPackages.size(); i++) {
				packageInfo = installedPackages.get(i);
				// Only packages whose name contains the fixed skin prefix are treated as skins.
				// Their skin id is the rest of the name after the prefix, so the prefix followed
				// by 123 gives id 123.
				if (packageInfo.packageName.contains("com.mojichina.weather.skin")) {//读取皮肤
					installedApkSkins.add(packageInfo.packageName);
					if (!preferedApkSkins.contains(packageInfo.packageName)) {//为新安装的皮肤
						//上传统计
						String getSkinIdUrl = "skin/UpdateAPKDownloadCount?SkinID=" + packageInfo.packageName.substring(("com.mojichina.weather.skin").length());
						new ApkDownloadCountRequest(getSkinIdUrl).executeAsync();
						String skinId = packageInfo.packageName.substring(("com.mojichina.weather.skin").length()); //取出皮肤ID
						// A missing directory causes the directory list to be read again, so later
						// packages are checked against a fresh list.
						if (!SkinUtils.containsSkinDir(skinId, skinDirNamesTemp)) { //皮肤目录不存在
							skinDirNamesTemp.clear();
							skinDirNamesTemp = SkinUtils.listSkinIds(); //再次取得皮肤目录名
						}
						preferedApkSkins.add(packageInfo.packageName); //添加至已安装皮肤列表中
						// Preferences are written after each new package, so packages already
						// recorded are not reported again on the next scan.
						skinPref.setApks(joinSkinIds(preferedApkSkins));
						//刷新sd卡文件
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						scanIntent.setData(Uri.fromFile(new File(SkinFolders.getCurrentSkinDir(getActivity())
								+ skinId + "/")));
						getActivity().sendBroadcast(scanIntent);
					}
				}
			}
			// An exception anywhere above skips this cleanup as well, because the catch covers the
			// whole scan.
			removeUninstalledSkins(installedApkSkins); //去除卸载掉的皮肤包
		} catch (Exception ex) {
		}
	}

	/**
	 * 去除卸载掉的Apk皮肤
	 */
	private void removeUninstalledSkins(List<String> installedSkins) {
		List<String> preferedApkSkins = splitSkinIds(skinPref.getApks());
		if (installedSkins == null) {
			installedSkins = new ArrayList<String>();
		}
		// Runs only when fewer packages are installed than recorded. New packages were added to
		// the record during the scan, so the counts are comparable.
		if (installedSkins.size() < preferedApkSkins.size()) { //卸载了Apk皮肤
			String skinId = "";
			boolean noRemoved = true;
			boolean update = false;
			// remove(i) shifts later indices, so each pass removes at most one missing entry and
			// starts over. With [A,B,C] recorded and [A] installed, passes remove B, then C, then
			// find nothing and stop.
			while (noRemoved) {
				noRemoved = false;
				for (int i = 0; i < preferedApkSkins.size(); i++) {
					if (!installedSkins.contains(preferedApkSkins.get(i))) {
						skinId = preferedApkSkins.get(i).substring(
								("com.mojichina.weather.skin").length());

						//清除原Apk皮肤
						SkinShopUtils.deleteDirectory(SkinFolders.getSkinDir(
								getActivity(), skinId).getAbsolutePath()
								+ "/");
						// Each removed skin loses two folders: its skin directory and the
						// "skin"-prefixed folder under the app files directory.
						SkinShopUtils.deleteDirectory(getActivity()
								.getFilesDir().toString() + "/skin" + skinId);
						preferedApkSkins.remove(i);
						noRemoved = update = true;
						break;
					}
				}
			}
			if (update) {
				skinPref.setApks(joinSkinIds(preferedApkSkins));
			}
		}
	}

	/**
	 * 拆分所纪录的皮肤ID列表
	 */
	private List<String> splitSkinIds(String data) {
		List<String> ids = new ArrayList<String>();
		// An empty string gives an empty list rather than one empty id. The result is an ArrayList
		// copy, so callers can add and remove entries.
		if (!data.equals("")) {
			ids.addAll(Arrays.asList(data.split(",")));
		}
		return ids;
	}

	/**
	 * 合并所纪录的皮肤ID列表
	 */
	private String joinSkinIds(List<String> ids) {
		// Inverse of splitSkinIds: ["a","b"] becomes "a,b", and an empty list becomes "".
		StringBuffer skinIds = new StringBuffer("");
		for (int i = 0; i < ids.size(); i++) {
			skinIds.append(ids.get(i));
			if (i != ids.size() - 1) {
				skinIds.append(",");
			}
		}
		return skinIds.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner is re-evaluated on every resume, because the login state, the count and
		// connectivity are read afresh each time.
		updateYetBuyBanner();
	}

	@Subscribe
	public void skinDownloadSuccess(String name) {
		// Downloads and deletes change which directories exist, so the whole list is rebuilt.
		if (BusEvent.SKIN_DOWNLOAD_SUCCESS.name().equals(name)) {
			clearAndReload();
		}
	}

	@Subscribe
	public void skinApply(String name) {
		if (BusEvent.SKIN_APPLY_SUCCESS.name().equals(name)) {
			// Applying a skin only changes which entry is in use, so only states are refreshed.
			refreshSkinStates();
		}
	}

	@Subscribe
	public void skinDelete(String name) {
		if (BusEvent.SKIN_DELETE_SUCCESS.name().equals(name)) {
			clearAndReload();
		}
	}
}
