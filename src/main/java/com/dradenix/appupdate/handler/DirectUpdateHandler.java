/*
 * Shows one of two update dialogs: an install prompt when this update's apk is already on disk
 * with a matching signature, otherwise a market prompt.
 */
package com.dradenix.appupdate.handler;

import android.app.Activity;

import com.dradenix.appupdate.InstallUpdateHandler;
import com.dradenix.appupdate.MarketUpdateHandler;
import com.dradenix.http.upgrade.UpdateInfoResp;

public class DirectUpdateHandler extends BaseUpdateHandler {
	
	public DirectUpdateHandler(Activity activity) {
		super(activity);
	}

	@Override
	public void clear() {
	}

	@Override
	public void onUpdate(UpdateInfoResp info) {
		if (info != null) {
			// The apk file name is the update id joined to its code; a stored file that fails the
			// check is deleted.
			boolean valid = isApkValid(info.file_sign, info.id + info.code);
			if (valid) {
				InstallUpdateHandler handler = new InstallUpdateHandler(1);
				handler.showUpdateDialog(info, activityRef.get());
			} else {
				MarketUpdateHandler handler = new MarketUpdateHandler(1);
				handler.showUpdateDialog(info, activityRef.get());
			}
		}
	}
}
