/*
 * Decides whether an update-check result may prompt the user, and throttles repeated prompts for
 * the same update id through stored preferences. Only responses whose is_show is "1" are
 * considered. A valid apk on disk leads to an install prompt; anything else leads to a market
 * prompt. Install and market prompts keep separate stored ids, timestamps and show counts, so
 * throttling one does not hold back the other. Subclasses are told through markShown(true) after
 * each dialog is shown.
 */
package com.dradenix.appupdate.handler;

import android.app.Activity;

import com.dradenix.appupdate.InstallUpdateHandler;
import com.dradenix.appupdate.MarketUpdateHandler;
import com.dradenix.appupdate.UpdatePreferce;
import com.dradenix.http.upgrade.UpdateInfoResp;

public abstract class UpdateCheckHandler extends BaseUpdateHandler {

	public UpdateCheckHandler(Activity activity) {
		super(activity);
	}

	@Override
	public void clear() {
	}

	private UpdatePreferce preferences = new UpdatePreferce();

	@Override
	public void onUpdate(UpdateInfoResp info) {
		// The "1".equals form returns false instead of throwing when is_show is null.
		if (info != null && "1".equals(info.is_show)) {
			boolean valid = isApkValid(info.file_sign, info.id + info.code);
			if (valid) {
				// 检查是否需要进行提示
				boolean should = shouldPromptId(info.id);
				if (should) {
					InstallUpdateHandler handler = new InstallUpdateHandler(0);
					handler.showUpdateDialog(info, activityRef.get());
					markShown(true);
				}
			} else {
				boolean should = shouldPromptVersion(info.id);

				if (should) {
					MarketUpdateHandler handler = new MarketUpdateHandler(0);
					handler.showUpdateDialog(info, activityRef.get());
					markShown(true);
				}
			}
		}
	}

	// The same update id is prompted again only after 60 hours
	private boolean shouldPromptVersion(String id) {
		// Same id as stored: allowed only when more than 216000000 ms have passed, e.g. a show at
		// hour 0 blocks until after hour 60; then the time resets and the count goes up. A new id
		// replaces the stored one, shows at once and starts the count at 1.
		if (id.equals(preferences.getCancleUpdateId())) {
			long now = System.currentTimeMillis();
			if (now - preferences.getLastShowTime() > 216000000L) {
				preferences.setLastShowTime(now);
				int count = preferences.getUpdateShowCount();
				preferences.setUpdateShowCount(count + 1);
				return true;
			}
			return false;
		} else {
			preferences.setCancleUpdateId(id);
			preferences.setLastShowTime(System.currentTimeMillis());
			preferences.setUpdateShowCount(1);
			return true;
		}
	}

	// The same install id is prompted again only after 60 hours
	private boolean shouldPromptId(String id) {
		if (id.equals(preferences.getCancleInstallId())) {
			long now = System.currentTimeMillis();
			if (now - preferences.getLastShowTimeMillis() > 216000000L) {
				preferences.setLastShowTimeMillis(now);
				int count = preferences.getInstallShowCount();
				preferences.setInstallShowCount(count + 1);
				return true;
			}
			return false;
		} else {
			preferences.setCancleInstallId(id);
			preferences.setLastShowTimeMillis(System.currentTimeMillis());
			preferences.setInstallShowCount(1);
			return true;
		}
	}

	public abstract void markShown(boolean shown);
}
