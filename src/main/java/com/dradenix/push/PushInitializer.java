/*
 * Starts the push SDK's PushManager only when new-message notifications are enabled, and sets its
 * silent time with the values 23 and 7. When notifications are off, nothing is initialised.
 */
package com.dradenix.push;

import com.igexin.sdk.PushManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

public class PushInitializer {
	public static void initPushSdk() {
		SettingNotificationPrefer notificationPrefer = SettingNotificationPrefer.getInstance();
		if (notificationPrefer.isNewMessageNotify()) {
			//设置个推静音时间，避免打扰用户
			PushManager instance = PushManager.getInstance();
			instance.initialize(AppContext.getContext()); 
			instance.setSilentTime(AppContext.getContext(), 23, 7);
		}
	}
}
