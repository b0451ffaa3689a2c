package com.dradenix.mjappstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cancel button of a download's notification ("notification_action_name" with extra appId): hands
 * the app id on to the running download tasks, which listen for "notification_btn_cancle".
 */
public class AppStoreNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("notification_action_name".equals(intent.getAction())) {
			Intent cancel = new Intent("notification_btn_cancle");
			cancel.putExtra("appId", intent.getStringExtra("appId"));
			context.sendBroadcast(cancel);
		}
	}
}
