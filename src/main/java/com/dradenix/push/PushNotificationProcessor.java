/*
 * An IntentService that decodes the "payload" bytes as UTF-8 JSON into a PushData with Gson, then
 * drops non-alert pushes during the do-not-disturb hours. It copies the broadcast's taskid and
 * messageid onto the data and shows the notification chosen by PushMessageFactory. All of this
 * runs on the service's worker thread, which the synchronous icon loads in show() need.
 */
package com.dradenix.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.Gson;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

import java.nio.charset.Charset;
import java.util.Calendar;

public class PushNotificationProcessor extends IntentService {

	public PushNotificationProcessor() {
		super("PushNotificationProcessor");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		handlePayload(bundle);
	}

	private void handlePayload(Bundle bundle) {
		byte[] buffer = bundle.getByteArray("payload");
		if (buffer != null) {
			String data = new String(buffer, Charset.forName("UTF-8"));
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			Gson gson = new Gson();
			// Gson returns null for an empty string, and the check below then skips it.
			PushData pushData = gson.fromJson(data, PushData.class);
			SettingNotificationPrefer settingNotificationPrefer = SettingNotificationPrefer.getInstance();
			boolean isDontDisturb = settingNotificationPrefer.isNotDisturb();

			if (pushData != null) {
				// Pushes named "alert" ignore do-not-disturb. Others are dropped when the hour is
				// 22 or 23, or 0 to 7. For example, 22:30 and 07:59 are dropped, while 08:00 is
				// shown.
				if (isDontDisturb && !"alert".equals(pushData.name)) {
					Calendar calendar = Calendar.getInstance();
					int currentTime = calendar.get(Calendar.HOUR_OF_DAY);
					if (currentTime >= 22 || currentTime < 8) {
						return;
					}
				}
				// These are set before the factory call so the chosen route sees them.
				pushData.taskid = taskid;
				pushData.messageid = messageid;
				BasePushNotification pushHandler = PushMessageFactory.createPushHandler(pushData);
				if (pushHandler != null) {
					pushHandler.show(AppContext.getContext());
				}
			}
		}
	}

}
