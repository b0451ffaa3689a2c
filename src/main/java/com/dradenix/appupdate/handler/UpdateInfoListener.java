package com.dradenix.appupdate.handler;

import com.dradenix.http.upgrade.UpdateInfoResp;

/**
 * Listener for get application update info
 */
public interface UpdateInfoListener {

	void onUpdate(UpdateInfoResp info);
}
