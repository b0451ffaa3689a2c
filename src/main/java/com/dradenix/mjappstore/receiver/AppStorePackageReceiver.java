package com.dradenix.mjappstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dradenix.mjappstore.AppStoreBaseFragment;
import com.dradenix.mjappstore.activity.AppStoreBasePictureAdActivity;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.engine.ApiRequests;
import com.dradenix.mjappstore.engine.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the open store screens (their static instances) that an app was installed or removed (system
 * package broadcasts, manifest) or that a store download started, finished or failed (AppDownloadManager's
 * broadcasts, received while a screen has registered). An install or removal refreshes AppUtils' cache of
 * installed packages first, which the screens' states are read from; the install of a store download is
 * reported to the store.
 */
public class AppStorePackageReceiver extends BroadcastReceiver {
	public static final String ACTION_DOWNLOADING = "com.dradenix.mjweather.appstore.package_downloading";
	public static final String ACTION_DOWNLOAD_FINISH = "com.dradenix.mjweather.appstore.package_download_finish";
	public static final String ACTION_DOWNLOAD_FAILURE = "com.dradenix.mjweather.appstore.package_download_failure";

	private static final Map<Context, AppStorePackageReceiver> registered = new HashMap<Context, AppStorePackageReceiver>();
	private final PackageChangeListener listener;

	public interface PackageChangeListener {
		void onDownloadFinish();

		void onDownloading();

		void onInstalled();

		void onUninstalled();
	}

	public AppStorePackageReceiver() {
		this(null);
	}

	private AppStorePackageReceiver(PackageChangeListener listener) {
		this.listener = listener;
	}

	/** Receives the download broadcasts for context (once per context) and tells listener too, if any. */
	public static synchronized void register(Context context, PackageChangeListener listener) {
		if (context == null || registered.containsKey(context)) {
			return;
		}
		AppStorePackageReceiver receiver = new AppStorePackageReceiver(listener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DOWNLOADING);
		filter.addAction(ACTION_DOWNLOAD_FINISH);
		filter.addAction(ACTION_DOWNLOAD_FAILURE);
		filter.addDataScheme("package");
		context.registerReceiver(receiver, filter);
		registered.put(context, receiver);
	}

	public static synchronized void unregister(Context context, PackageChangeListener listener) {
		AppStorePackageReceiver receiver = registered.remove(context);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean installed = Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action);
		if (installed || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			AppUtils.refreshPackageCache(context);
		}
		// an app the store downloaded (AppDownloadManager keeps its package with its app id) is installed: the
		// store's install statistic (ApiRequests.sendInstall sends InstallRequest with the app id and package)
		String appId = installed ? AppUtils.emojiNames.remove(intent.getData().getSchemeSpecificPart()) : null;
		if (appId != null) {
			ApiRequests.sendInstall(appId, intent.getData().getSchemeSpecificPart());
		}
		PackageChangeListener[] targets = {listener, AppStoreBaseFragment.instance,
				AppStoreBasePictureAdActivity.instance, AppStoreDetailActivity.instance};
		for (PackageChangeListener target : targets) {
			if (target == null) {
				continue;
			}
			if (installed) {
				target.onInstalled();
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				target.onUninstalled();
			} else if (ACTION_DOWNLOADING.equals(action)) {
				target.onDownloading();
			} else if (ACTION_DOWNLOAD_FINISH.equals(action) || ACTION_DOWNLOAD_FAILURE.equals(action)) {
				target.onDownloadFinish();
			}
		}
	}
}
